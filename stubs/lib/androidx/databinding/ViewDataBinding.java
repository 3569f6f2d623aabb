/*
 * Stand-in for androidx.databinding's runtime (its AAR is not served here): base of a layout's
 * binding; the project's mapper makes none.
 */
package androidx.databinding;

public abstract class ViewDataBinding extends BaseObservable {
}
