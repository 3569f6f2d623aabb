/*
 * Wraps a failure with a one-byte category and an integer code, and turns that category into a
 * short localized Toast message. makeToast switches on the type. Only the HTTP-status category
 * formats the code into its message. saveErrorLog appends an exception's stack trace to a log file
 * on mounted external storage, creating the folder and file on first use. Both constructors are
 * private, so instances can be built only from within the class.
 */
package com.dalrolor.iotaccountkey.business.model.gask;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.dalrolor.iotaccountkey.R;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class AppException extends Exception implements
		Thread.UncaughtExceptionHandler {

	private static final long serialVersionUID = 1L;

	/** 定义异常类型 */
	private final static byte TYPE_NETWORK = 0x01;
	private final static byte TYPE_SOCKET = 0x02;
	private final static byte TYPE_HTTP_CODE = 0x03;
	private final static byte TYPE_HTTP_ERROR = 0x04;
	private final static byte TYPE_XML = 0x05;
	private final static byte TYPE_IO = 0x06;
	private final static byte TYPE_RUN = 0x07;

	private final static boolean Debug = false;// 是否保存错误日志

	/** 错误代码 */
	private int code;

	/** 定义异常类型 */
	private byte type;

	/**
	 * Reads the thread-wide default handler and passes it to setmDefaultHandler; type and code
	 * keep their default of 0.
	 */
	private AppException() {
		this.setmDefaultHandler(Thread.getDefaultUncaughtExceptionHandler());
	}

	/**
	 * Keeps the wrapped exception as the cause, next to the category and code that makeToast
	 * reads.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public int getCode() {
		return this.code;
	}

	public int getType() {
		return this.type;
	}

	/**
	 * 提示toast
	 * 
	 * @param cont
	 */
	public void makeToast(Context cont) {
		// A type outside 0x01–0x07, such as the 0 left by the no-argument constructor, matches no
		// case and shows nothing.
		switch (this.getType()) {
		// Only this case uses the code: a status of 404, for example, is passed as the format
		// argument of the string resource.
		case TYPE_HTTP_CODE:
			Toast.makeText(
					cont,
					cont.getString(R.string.gask_http_status_code_error,
							this.getCode()), Toast.LENGTH_SHORT).show();
			break;
		case TYPE_HTTP_ERROR:
			Toast.makeText(cont,
					R.string.gask_http_exception_error, Toast.LENGTH_SHORT)
					.show();
			break;
		case TYPE_SOCKET:
			Toast.makeText(cont,
					R.string.gask_socket_exception_error, Toast.LENGTH_SHORT)
					.show();
			break;
		case TYPE_NETWORK:
			Toast.makeText(cont, R.string.gask_network_not_connected,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_XML:
			Toast.makeText(cont, R.string.gask_xml_parser_failed,
					Toast.LENGTH_SHORT).show();
			break;
		case TYPE_IO:
			Toast.makeText(cont,
					R.string.gask_io_exception_error, Toast.LENGTH_SHORT).show();
			break;
		case TYPE_RUN:
			Toast.makeText(cont,
					R.string.gask_app_run_code_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 保存异常日志
	 * 
	 * @param excp
	 */
	private void saveErrorLog(Exception excp) {
		// errorlog stays empty unless the storage state is exactly MEDIA_MOUNTED, and an empty
		// value makes the method return before touching any file.
		String errorlog = "";
		String path=""; 
		FileWriter fw = null;
		PrintWriter pw = null;
		try {
			String state = Environment.getExternalStorageState();

			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String sdcardPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath();

				path= sdcardPath + "/sdaccountkey/gask_log/";
				File f = new File(path);
				if (!f.exists()) {
					// mkdirs also creates missing parent folders, so the nested log path can be
					// built in one step.
					f.mkdirs();
				}
				errorlog = path + "errorlog.txt";
				 
			}

			// SD卡不可用
			if (errorlog == "") {
				return;
			}

			File file = new File(errorlog);
			if (!file.exists()) {
				file.createNewFile();
			}

			// Append mode keeps earlier traces; each call adds one more stack trace at the end of
			// the same file.
			fw = new FileWriter(file, true);
			pw = new PrintWriter(fw);
			if (excp != null)
				excp.printStackTrace(pw);

			// The finally block repeats these closes, so the file is also released when an earlier
			// step throws.
			pw.close();
			fw.close();
		} catch (Exception e) {
			// Failures while logging are printed and swallowed, so saving a log never throws to
			// the caller.
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
			if (fw != null) {
				try {
					fw.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private void setmDefaultHandler(Thread.UncaughtExceptionHandler handler) {
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

}
