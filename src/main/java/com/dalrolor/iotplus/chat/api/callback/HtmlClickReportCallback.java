package com.dalrolor.iotplus.chat.api.callback;

import android.os.Bundle;

public interface HtmlClickReportCallback extends AbstractCallback {
	void htmlClickReportCallback(int code, String msg, Bundle data);
}
