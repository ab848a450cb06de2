/*
 * Abstract holder for a date entry form: day of month, month and year views inside a date row, a
 * product detail view, a bottom bar with a button, and the root layout. The et-prefixed fields are
 * typed as TextView rather than EditText. DateFormImplBinding supplies every view, and the final
 * fields stay fixed afterwards.
 */
package com.talrimex.capp.mandi.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DateFormBinding extends ViewDataBinding {
    public final Button btnOk;
    public final TextView editProductDetail;
    public final TextView etDayOfMonth;
    public final TextView etMonth;
    public final TextView etYear;
    public final LinearLayout layoutBottom;
    public final LinearLayout llDate;
    public final RelativeLayout rootLayout;

    protected DateFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button btnOk, TextView editProductDetail, TextView etDayOfMonth, TextView etMonth, TextView etYear, LinearLayout layoutBottom, LinearLayout llDate, RelativeLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.btnOk = btnOk;
        this.editProductDetail = editProductDetail;
        this.etDayOfMonth = etDayOfMonth;
        this.etMonth = etMonth;
        this.etYear = etYear;
        this.layoutBottom = layoutBottom;
        this.llDate = llDate;
        this.rootLayout = rootLayout;
    }
}
