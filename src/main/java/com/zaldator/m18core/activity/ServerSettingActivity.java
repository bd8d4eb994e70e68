/*
 * Edits which server the app uses: a radio group picks the kind of value, and one text field holds
 * it. Test and save both read the chosen type and the trimmed text, stop when the presenter
 * rejects it, and otherwise hand it to ServerConfigPresenter, which reports back through the
 * loading, message and finish callbacks.
 */
package com.zaldator.m18core.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.zaldator.m18base.base.BaseActivity;
import com.zaldator.m18core.R;
import com.zaldator.m18core.bean.Server;
import com.zaldator.m18mobile.ServerConfigPresenter;
import com.zaldator.m18mobile.ServerProgressView;

/**
 * Server setup: a SaaS code, a server url or a company id; its connection can be tested, and
 * saving it sets the app to that server.
 */
public class ServerSettingActivity extends BaseActivity implements ServerProgressView {
  private ServerConfigPresenter presenter;
  private RadioGroup rgServerType;
  private EditText etValue;

  @Override
  public int onBindLayoutID() {
    return R.layout.m18core_activity_server_setting;
  }

  @Override
  public void initBehavior(Bundle savedInstanceState) {
    presenter = new ServerConfigPresenter(this, this);
    presenter.onCreate(savedInstanceState);
    rgServerType = findViewById(R.id.rg_server_type);
    etValue = findViewById(R.id.et_server_value);
    Server server = presenter.getServer();
    // Types 1 and 3 check their buttons; any other type leaves the group as the layout sets it.
    // The field is filled with the stored address either way.
    if (server.getServerType() == 1) {
      rgServerType.check(R.id.rb_saas);
    } else if (server.getServerType() == 3) {
      rgServerType.check(R.id.rb_company);
    }
    etValue.setText(com.zaldator.m18mobile.SessionHelper.getServerAddress(server));
    findViewById(R.id.btn_test).setOnClickListener(v -> testConnection());
    findViewById(R.id.btn_save).setOnClickListener(v -> save());
  }

  private int serverType() {
    int checked = rgServerType.getCheckedRadioButtonId();
    // Maps the checked button to a type: rb_saas gives 1, rb_company gives 3, and anything else,
    // including no selection, gives 2.
    return checked == R.id.rb_saas ? 1 : checked == R.id.rb_company ? 3 : 2;
  }

  private boolean isValid(int type, String value) {
    switch (type) {
      case 1: return presenter.isServerUrlValid(value);
      case 3: return presenter.isCompanyValid(value);
      default: return presenter.isServerNameValid(value);
    }
  }

  private void testConnection() {
    int type = serverType();
    String value = etValue.getText().toString().trim();
    if (!isValid(type, value)) return;
    if (type == 1) {
      presenter.setServerName(value);
    } else if (type == 3) {
      presenter.setCompanyCode(value);
    } else {
      presenter.setServerUrl(value);
    }
  }

  private void save() {
    int type = serverType();
    String value = etValue.getText().toString().trim();
    if (!isValid(type, value)) return;
    // Only the argument that matches the type carries the text; the others get empty strings. For
    // example, type 3 with "ABC" saves (3, "", "", "ABC").
    presenter.saveServer(type, type == 1 ? value : "", type == 2 ? value : "", type == 3 ? value : "");
  }

  @Override
  public void showLoading(String message) {
    showLoadingDialog(message);
  }

  @Override
  public void hideLoading() {
    hideLoadingDialog();
  }

  @Override
  public void showMessage(String message) {
    showToast(message);
  }

  @Override
  public void finishView() {
    finish();
  }
}
