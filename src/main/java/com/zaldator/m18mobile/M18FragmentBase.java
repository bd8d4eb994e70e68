/*
 * Base fragment that creates its presenter before its views and handles back presses. It starts
 * further fragments in the same container, each tagged with the starting class's name, so a back
 * press in the new fragment finds its caller again.
 */
package com.zaldator.m18mobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18base.base.m18.M18Activity;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18base.model.searchbean.show.ShowBean;

import io.reactivex.disposables.Disposable;

public abstract class M18FragmentBase extends BaseFragment implements BaseView3 {
	/**
	 * Container that fragments started from here are placed in; startFragment and
	 * startSiblingFragment copy it to the new fragment.
	 */
	public @IdRes int containerId;
	/**
	 * Class name of the fragment that started this one; when set, a back press returns to that
	 * fragment.
	 */
	public String fragmentTag;

	public abstract BaseView2 getPresenter();

	public abstract void initViews();

	@Override
	public void onViewCreated(View view) {
		// A presenter always gets a bundle, an empty one when no arguments were set, and runs
		// onCreate before initViews builds the views.
		if (getPresenter() != null) {
			Bundle bundle = getArguments();
			if (bundle == null) bundle = new Bundle();
			getPresenter().onCreate(bundle);
		}

		initViews();
	}

	@Override
	public boolean onBackPressed() {
		// A recorded caller tag takes precedence over the host activity's handling; false means
		// nothing here handled the press.
		if (!TextUtils.isEmpty(fragmentTag)) {
			popToFragment(fragmentTag);
			return true;
		}
		if (getHostActivity() instanceof M18Activity) {
			((M18Activity) getHostActivity()).onBackPressedSupport();
			return true;
		}
		return false;
	}

	@Override
	public LifecycleBinder2 getLifecycleTransformer() {
		return LifecycleBinder2.from(this);
	}

	@Override
	public <K extends EmptyViewModel> K getConfig2(Class<K> modelClass) {
		// Requires the host to be an M18Activity; any other activity throws ClassCastException.
		return ((M18Activity) requireActivity()).getConfig(modelClass);
	}

	@Override
	public <K extends SearchBean> void pushFragmentFromRequest(@NonNull BaseLookup<K> baseLookup) {
		// Tags the request with this fragment's hashCode as its request code before starting the
		// created fragment.
		baseLookup.setRequestCode(hashCode());
		startFragment(baseLookup.createFragment());
	}

	@Override
	public <K extends SearchBean> void replaceFragmentFromRequest(@NonNull FragmentReplaceRequest<K> request) {
		request.setRequestCode(hashCode());
		startFragment(request.getFragment());
	}

	public <K extends ShowBean> void showFragmentFromRequest(@NonNull LeaveSelectModel<K> model) {
		model.setRequestCode(hashCode());
		startFragment(model.createFragment());
	}

	public void startFragment(M18FragmentBase fragment) {
		// The new fragment shares this container and records this class's name, which its back
		// press later looks up as a tag.
		fragment.setContainerId(containerId);
		fragment.setFragmentTag(getClass().getName());
		ScreenBounds.addFragment(containerId, fragment);
	}

	public void addChildFragment(BaseFragment fragment) {
		replaceFragment(containerId, this, fragment);
	}

	public void replaceWithFragment(M18FragmentBase fragment) {
		switchFragment(containerId, this, fragment);
	}

	public void startSiblingFragment(M18FragmentBase fragment) {
		fragment.setContainerId(containerId);
		fragment.setFragmentTag(getClass().getName());
		addFragmentAndHide(containerId, fragment, this);
	}

	public void setContainerId(@IdRes int containerId) {
		this.containerId = containerId;
	}

	public void setFragmentTag(String fragmentTag) {
		this.fragmentTag = fragmentTag;
	}

	/** Shows the fragment under that tag again and closes this one. */
	public void popToFragment(String fragmentTag) {
		androidx.fragment.app.Fragment caller = getParentFragmentManager().findFragmentByTag(fragmentTag);
		// With no fragment under that tag nothing is shown, but this fragment is still removed;
		// commitAllowingStateLoss lets the commit run even after state was saved.
		if (caller != null) getParentFragmentManager().beginTransaction().show(caller).commitAllowingStateLoss();
		removeThisFragment();
	}

	@Override
	public void showResult(Disposable disposable) {
		showLoadingDialog(disposable);
	}

	@Override
	public void hideLoading() {
		hideLoadingDialog();
	}

	public String getModuleName2() {
		return ((M18Activity) getHostActivity()).getModuleName();
	}
}
