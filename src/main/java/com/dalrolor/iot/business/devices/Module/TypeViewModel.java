/*
 * Keeps a single observable list of menu item models built from TypeInfo records, for data
 * binding. setTypeList clears and refills that same list instance, so views bound to getTypeList
 * see the changes through list notifications. Each item is a non-static inner class that reads the
 * outer page when clicked. It chooses between a device setting request and a scene click request
 * by whether goUrl is empty.
 */
package com.dalrolor.iot.business.devices.Module;

import android.os.Bundle;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;

import com.dalrolor.iot.business.devices.Interface.IPage;

import java.util.List;

public class TypeViewModel extends BaseObservable {

	/**
	 * Because this class is non-static, each item is tied to the TypeViewModel that created it and
	 * uses that instance's page.
	 */
	public class TypeItemViewModel extends BaseObservable{
        private final String TAG = TypeItemViewModel.class.getSimpleName();
        public int menuId;

        public String menuName;

        public int menuType;

        public int menuUrlOpenType;

        public String androidImage;
        public String androidMenu;

        public TypeItemViewModel(TypeInfo typeInfo){
            init(typeInfo);
        }

        public String getGoUrl() {
            return goUrl;
        }

        public void setGoUrl(String goUrl) {
            this.goUrl = goUrl;
        }

        public String goUrl;
      /**
       * A null menu_url leaves androidMenu null; the other fields are copied unchanged, with gourl
       * stored last through setGoUrl.
       */
      public void init(TypeInfo typeInfo){
          this.menuId = typeInfo.menu_id;
          this.menuName = typeInfo.menu_name;
          this.menuType = typeInfo.menu_type;
          this.menuUrlOpenType = typeInfo.menu_url_open_type;
          this.setAndroidImage(typeInfo.menu_image);
          if(typeInfo.menu_url != null){
              this.setAndroidMenu(typeInfo.menu_url.android);
          }
        this.setGoUrl(typeInfo.gourl);
      }

        /**
         * A null page makes this a no-op. A non-empty goUrl goes out as OPEN_DEVICE_SETTING, while
         * a null or empty one still fills OPEN_URL with that same value and goes out as
         * EXCUTE_SCENE_CLICK.
         */
        public void onItemClick(){
            if(page == null) {
                return;
            }
            if(this.goUrl != null && this.goUrl.length() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("OPEN_URL", this.goUrl);
                page.go("OPEN_DEVICE_SETTING", bundle, null);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putString("OPEN_URL", this.goUrl);
                page.go("EXCUTE_SCENE_CLICK", bundle, null);
            }
        }

          public int getMenuId() {
              return menuId;
          }

          public void setMenuId(int menuId) {
              this.menuId = menuId;
          }

          public String getMenuName() {
              return menuName;
          }

          public void setMenuName(String menuName) {
              this.menuName = menuName;
          }

          public int getMenuType() {
              return menuType;
          }

          public void setMenuType(int menuType) {
              this.menuType = menuType;
          }

          public int getMenuUrlOpenType() {
              return menuUrlOpenType;
          }

          public void setMenuUrlOpenType(int menuUrlOpenType) {
              this.menuUrlOpenType = menuUrlOpenType;
          }

          public String getAndroidImage() {
              return androidImage;
          }

          public void setAndroidImage(String androidImage) {
              this.androidImage = androidImage;
          }

          public String getAndroidMenu() {
              return androidMenu;
          }

          public void setAndroidMenu(String androidMenu) {
              this.androidMenu = androidMenu;
          }
    }

    public static final String TOPIC = "topic";
    public static final String HOTNEWS = "hotnews";
    public static final String HOTNEWS_SUB = "hotnewssub";
    public static final String DOWNLOAD = "download";
    public static final String PAGE_APP = "pageApp";
    private IPage page;
    /**
     * Only its contents change and the field is never reassigned, so a binding made once stays
     * valid.
     */
    private ObservableList<TypeItemViewModel> typeList= new ObservableArrayList<TypeItemViewModel>();

    public TypeViewModel(IPage page){
        this.page = page;

    }

    public ObservableList<TypeItemViewModel> getTypeList() {
        return typeList;
    }

    /**
     * ObservableArrayList notifies on clear and on each add, so three records give one removal
     * notice for any old items, then three insert notices. A null argument throws in the loop
     * after the list has already been cleared.
     */
    public void setTypeList(List<TypeInfo> typeList) {

        this.typeList.clear();
        for(TypeInfo info : typeList){
            TypeItemViewModel viewModel = new TypeItemViewModel(info);
            this.typeList.add(viewModel);
        }
    }
}
