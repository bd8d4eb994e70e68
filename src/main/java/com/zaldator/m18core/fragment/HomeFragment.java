/*
 * Shows the module menu as a RecyclerView list and routes its taps to a HomeFragmentListener. The
 * list is backed by the modules field, which showNode refills from ModuleHelper for the node on
 * show. Each row looks up the module's ModuleConfigNode to choose its icon and whether it is
 * enabled. Back steps out of a branch to the root node before it lets the host handle the press.
 */
package com.zaldator.m18core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldator.m18base.base.BaseFragment;
import com.zaldator.m18base.model.ModuleNode;
import com.zaldator.m18core.R;
import com.zaldator.m18core.model.Module;
import com.zaldator.m18mobile.HomeFragmentListener;
import com.zaldator.m18mobile.ModuleConfigManager;
import com.zaldator.m18mobile.ModuleConfigNode;
import com.zaldator.m18mobile.ModuleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The module menu: the visible modules of one node of the user's module tree, each with its
 * icon (the disabled one while the module's check fails) and its name in the app's language.
 */
public class HomeFragment extends BaseFragment {
  /**
   * Must be set before the view is created, because onCreateView and every click use it without a
   * null check.
   */
  private HomeFragmentListener listener;
  private int containerId;
  /**
   * The node on show. It starts at the root, which onBackPressed treats as the top.
   */
  private String node = ModuleNode.ROOT.getCode();
  private final List<Module> modules = new ArrayList<>();
  private RecyclerView rvModule;

  public void setListener(HomeFragmentListener listener) {
    this.listener = listener;
  }

  public void setContainerId(int containerId) {
    this.containerId = containerId;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.m18core_fragment_home, container, false);
    rvModule = view.findViewById(R.id.rv_module);
    rvModule.setLayoutManager(new LinearLayoutManager(getContext()));
    rvModule.setAdapter(new ModuleAdapter());
    view.findViewById(R.id.btn_setting).setOnClickListener(v -> listener.openSettings());
    view.findViewById(R.id.btn_scan).setOnClickListener(v -> listener.scanQrLogin());
    // Called last, after rvModule and its adapter exist, because showNode needs both.
    listener.loadModules();
    return view;
  }

  /** Shows the modules under the node. */
  public void showNode(String node) {
    this.node = node;
    // The list is cleared and refilled in place, since the adapter reads this same list, and then
    // the whole list is redrawn.
    modules.clear();
    modules.addAll(ModuleHelper.INSTANCE.getVisibleModules(node));
    rvModule.getAdapter().notifyDataSetChanged();
  }

  /** Back from a branch returns to the top of the menu. */
  @Override
  public boolean onBackPressed() {
    if (!ModuleNode.ROOT.getCode().equals(node)) {
      showNode(ModuleNode.ROOT.getCode());
      // Returning true means the back press was handled here; false lets the host handle it.
      return true;
    }
    return false;
  }

  /** A module without a registered node has no check: it is enabled. */
  public static boolean isEnabled(ModuleConfigNode configNode) {
    return configNode == null || configNode.getEnabledAction().invoke();
  }

  private class ModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.m18core_item_module, parent, false);
      // ViewHolder is abstract, so an empty anonymous subclass wraps the row view.
      return new RecyclerView.ViewHolder(item) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      Module module = modules.get(position);
      ModuleConfigNode configNode = ModuleConfigManager.INSTANCE.findNode(module.getModule());
      boolean enabled = isEnabled(configNode);
      ImageView icon = holder.itemView.findViewById(R.id.iv_icon);
      if (configNode != null) {
        // The disabled icon shows only when the module is disabled and has one. An id of 0 means
        // none, so such a module keeps its normal icon.
        icon.setImageResource(enabled || configNode.getDisabledIconRes() == 0 ? configNode.getIconRes() : configNode.getDisabledIconRes());
      } else {
        icon.setImageDrawable(null);
      }
      ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(ModuleHelper.INSTANCE.getModuleName(module));
      // The row's enabled state follows the same check as the icon.
      holder.itemView.setEnabled(enabled);
      holder.itemView.setOnClickListener(v -> listener.onModuleClicked(module));
    }

    @Override
    public int getItemCount() {
      return modules.size();
    }
  }
}
