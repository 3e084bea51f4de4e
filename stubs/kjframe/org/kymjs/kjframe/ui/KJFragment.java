/*
 * Stand-in for KJFrame's KJFragment (org.kymjs.kjframe fork, on the support Fragment): the root
 * comes from inflaterView, @BindView fields are bound from it with this fragment as click
 * listener, then initWidget runs.
 */
package org.kymjs.kjframe.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class KJFragment extends Fragment implements View.OnClickListener {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle);

	protected void initWidget(View parentView) {
	}

	protected void widgetClick(View v) {
	}

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflaterView(inflater, container, savedInstanceState);
		AnnotateUtil.initBindView(this, root);
		initWidget(root);
		return root;
	}
}
