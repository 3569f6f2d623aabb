/*
 * Final subclass of PersonalHttpQuery built only through getInstance_, which returns a new
 * instance on every call. rebind replaces context_ but not the context given to the superclass.
 */
package com.dalrolor.iotaccountkey.business.http.txz;

import android.content.Context;

public final class PersonalHttpQuery_
    extends PersonalHttpQuery
{

    private Context context_;

    private PersonalHttpQuery_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static PersonalHttpQuery_ getInstance_(Context context) {
        return new PersonalHttpQuery_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
