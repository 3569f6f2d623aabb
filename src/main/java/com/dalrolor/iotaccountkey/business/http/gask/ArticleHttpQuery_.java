/*
 * Subclass reachable only through getInstance_, which builds a new instance on each call. rebind
 * replaces only context_, not the context given to the superclass, and init_ does nothing.
 */
package com.dalrolor.iotaccountkey.business.http.gask;

import android.content.Context;

public final class ArticleHttpQuery_ extends ArticleHttpQuery {
    private Context context_;

    private ArticleHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ArticleHttpQuery_ getInstance_(Context context) {
        return new ArticleHttpQuery_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
