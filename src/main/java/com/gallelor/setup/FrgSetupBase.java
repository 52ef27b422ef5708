package com.gallelor.setup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.gallelor.R;

/**
 * A step of ActSetup. A step's layout may hold a btnNext; the step calls onClickNextListener when
 * it is done.
 */
public class FrgSetupBase extends Fragment {

    protected Button mBtnNext;
    protected OnClickNextListener onClickNextListener;

    public interface OnClickNextListener {
        void onClickedNext();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnNext = view.findViewById(R.id.btnNext);
    }
}
