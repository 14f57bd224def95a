package com.telvenor.adapter;

import android.app.Activity;

import com.telvenor.getterSetter.DataModel;

import java.util.ArrayList;

/**
 * The top category row: the same rows and taps as MainCategoryAdp (Home gives it the circular
 * images).
 */
public class MainTopCategoryAdp extends MainCategoryAdp {

    public MainTopCategoryAdp(Activity context, ArrayList<DataModel> dataModelList) {
        super(context, dataModelList);
    }
}
