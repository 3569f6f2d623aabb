/*
 * A country calling-code picker shown inside GLoginDialog. On init it loads entries from the
 * string array gl_youyun_region_codes into CountryCodeModel objects. Then, on the UI thread, it
 * maps each category to the index of its first entry, binds a RegionAdapter to the
 * AlphabetListView and scrolls to the current code. Picking an item stores its code in the static
 * countryCode, clears LoginInputPasswordView.phoneNum and returns to the previous view.
 */
package com.dalrolor.iotplus.viewhodler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;

import com.dalrolor.iotplus.callback.LoginCallback;
import com.dalrolor.iotplus.config.Assembly;
import com.dalrolor.iotplus.customized.AlphabetListView;
import com.dalrolor.iotplus.customized.AlphabetView;
import com.dalrolor.iotplus.impl.RegionAdapter;
import com.dalrolor.iotplus.model.CountryCodeModel;
import com.dalrolor.iotplus.util.ResourceUtil;
import com.dalrolor.iotplus.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryCodeView extends ViewHodler implements View.OnClickListener{
	/**
	 * The selected code, shared across views; it starts at "+86" and is replaced on selection.
	 */
	public static String countryCode = "+86";
	public static String tempCountryCode = "+86";
	private Button mCloseButton;
	private AlphabetListView mAlphabetlistview;
	private RegionAdapter mAdapter;
	private HashMap<String, Integer> mAlphaIndexer;
	/**
	 * A per-instance list, filled once; later showCountryCodes calls on the same instance skip
	 * reloading.
	 */
	private ArrayList<CountryCodeModel> countryObjs = new ArrayList<CountryCodeModel>();
	private ScrollView mCountryCodePlateScroll;
	static private int layoutId;
	
	public static int getlayoutId(Activity myact) {
		if(Assembly.isPortrait){
			layoutId = ResourceUtil.getLayoutId(myact,"gl_activity_select_region_code_portrait" );
		}else{
			layoutId = ResourceUtil.getLayoutId(myact,"gl_activity_select_region_code" );
		}
		return layoutId;
	}
	
	private CountryCodeView(Activity act, int resource,LoginCallback callback,GLoginDialog dialog) {
		super(act, resource,callback,dialog);
	}
	
	public CountryCodeView(Activity act,GLoginDialog mydialog,LoginCallback callback) {
		 this(act, getlayoutId(act),callback,mydialog);
		 this.mydialog = mydialog;
	}
	
	@Override
	public void initDataAndSetLiscener() {
		mAlphabetlistview = (AlphabetListView) (mydialog.findViewById(ResourceUtil.getId(myact,"alphabetListView")));
		mCountryCodePlateScroll = (ScrollView) (mydialog.findViewById(ResourceUtil.getId(myact,"gl_country_code_plate_scroll")));
		mCloseButton = (Button) mydialog.findViewById(ResourceUtil.getId(myact,"gl_btn_close"));
		mCloseButton.setOnClickListener(this);
		this.showCountryCodes();
		// The alphabet strip is initialised from Util.mAlphabetList after the list display is
		// scheduled.
		AlphabetView.initList(Util.mAlphabetList);
	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == ResourceUtil.getId(myact,"gl_btn_close")) {
			this.gobackView();
		}
	}
	
	/**
	 * 显示国家码
	 */
	private void showCountryCodes() {
		// Entries already loaded are shown directly; otherwise loading runs only when the dialog
		// is not busy, with processingFlag held around the synchronous load.
		if (countryObjs != null && countryObjs.size() >= 1) {
			getCountrycodeSuccess();
		} else if (!mydialog.processingFlag) {
			mydialog.processingFlag = true;
			hideKeyboard();
			boolean getcodeData = initializeCountrycodeList(myact);
			mydialog.processingFlag = false;
			if (getcodeData) {
				getCountrycodeSuccess();
			}
		}
	}
	
	public void hideCountryCodes() {
		if (mCountryCodePlateScroll != null)
			mCountryCodePlateScroll.setVisibility(View.GONE);
	}
	
	private boolean initializeCountrycodeList(Activity act) {
		
		String[] regionCodeList = getArray("gl_youyun_region_codes", act);
		// Each item is split on single spaces, and only items with exactly three parts become
		// entries; an item with four parts, for example, is ignored.
		for (String regionCodeAndChina : regionCodeList) {
			String[] codeChina = regionCodeAndChina.split(" ");
			if (codeChina.length == 3) {
				CountryCodeModel countrycodeCategoryObj = new CountryCodeModel(codeChina[0], codeChina[1], codeChina[2]);
				countryObjs.add(countrycodeCategoryObj);
			}
		}
		
		// Always reports success, even when no item produced an entry; getCountrycodeSuccess then
		// shows nothing for an empty list.
		return true;
	}
	
	public String[] getArray(String name, Activity act) {
		if (act == null) {
			return null;
		} else {
			Resources res = act.getResources();
			return res.getStringArray(ResourceUtil.getStringArrayId(act, name));
		}
	}
	
	/**
	 * A linear search for the code's index; an unknown code falls back to position 0, the first
	 * entry.
	 */
	private int getCodePositonFromlist(String code) {
		if (countryObjs != null) {
			for (int i = 0; i < countryObjs.size(); i++) {
				String items = countryObjs.get(i).getCode();
				if (code.equals(items)) {
					return i;
				}
			}
		}
		return 0;
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) myact.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			if (imm.isActive()) {
				// Uses the close button's window token, so mCloseButton must already be bound by
				// initDataAndSetLiscener.
				imm.hideSoftInputFromWindow(mCloseButton.getWindowToken(), 0);
			}
		}
	}
	
	private void getCountrycodeSuccess() {
		if (countryObjs != null && countryObjs.size() > 0) {
			initCountryCodeView(myact);
		}
	}
	
	protected void onCountryCodeSelected(CountryCodeModel cot) {
		CountryCodeView.countryCode = cot.getCode();
		// The phone number held in LoginInputPasswordView is cleared whenever a code is picked.
		LoginInputPasswordView.phoneNum = "";
		gobackView();
	}
	
	private void initCountryCodeView(Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAlphaIndexer == null) {
					mAlphaIndexer = new HashMap<String, Integer>();
				}
				int size = countryObjs.size();
				// Records the first index of each category. Index 0 always starts one, and a later
				// index starts one only when its category differs from that of entry i-1. With
				// categories A, A, B the map gets A->0 and B->2.
				for (int i = 0; i < size; i++) {
					CountryCodeModel countrycodeCategoryObj = countryObjs.get(i);
					CountryCodeModel countrycodeCategoryObj1 = null;
					int j = i - 1;
					if (j >= 0)
						countrycodeCategoryObj1 = countryObjs.get(j);
					if ((countrycodeCategoryObj != null) && (countrycodeCategoryObj1 == null)) {
						mAlphaIndexer.put(countrycodeCategoryObj.getCountrycodeCategoryCategory(), i);
					} else if (!countrycodeCategoryObj1.getCountrycodeCategoryCategory().equals(countrycodeCategoryObj.getCountrycodeCategoryCategory())) {
						mAlphaIndexer.put(countrycodeCategoryObj.getCountrycodeCategoryCategory(), i);
					}
				}

				// The adapter receives the current countryCode along with the list, and the view
				// then scrolls to that code's index.
				mAdapter = new RegionAdapter(myact, countryObjs, countryCode);
				mAlphabetlistview.setAlphabetIndex(mAlphaIndexer);
				mAlphabetlistview.setAdapter(mAdapter);
				mAlphabetlistview.SetAlphabetListToPosition(getCodePositonFromlist(countryCode));
				mAlphabetlistview.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The position indexes countryObjs directly, so the adapter's order must
						// match the list order.
						CountryCodeModel cot = countryObjs.get(position);
						onCountryCodeSelected(cot);
					}
				});
				hideKeyboard();
			}
		});
	}
}
