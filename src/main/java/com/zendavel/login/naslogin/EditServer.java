package com.zendavel.login.naslogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.zendavel.login.common.ServerControlManager;
import com.zendavel.login.util.Constants;
import com.zendavel.mobile.mycontacts.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

/**
 * Adds a NAS (a found one from the search, or a blank one typed in) or edits a saved one: the name,
 * host, port, user name, password and SSL of the server, saved through QBW_ServerController.
 * Extras: "server" (null for a blank one), "addServer", and "errorCode", the login error that sent
 * the user here (3: wrong user name or password).
 */
public class EditServer extends BaseActivity {

    private boolean mAddServer = true;
    private EditText mEditName, mEditHost, mEditPort, mEditUsername, mEditPassword;
    private CheckBox mCheckSSL;

    public static Intent createIntent(Context context, QCL_Server server, boolean addServer, int errorCode) {
        Intent intent = new Intent(context, EditServer.class);
        intent.putExtra("server", server);
        intent.putExtra("addServer", addServer);
        intent.putExtra("errorCode", errorCode);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_edit_server);
        initToolbar();
        // Defaults to adding when the extra is missing.
        mAddServer = getIntent().getBooleanExtra("addServer", true);
        setToolbarTitle(getString(mAddServer ? R.string.qbu_add_nas : R.string.login_edit_nas));
        mEditName = findViewById(R.id.login_edit_name);
        mEditHost = findViewById(R.id.login_edit_host);
        mEditPort = findViewById(R.id.login_edit_port);
        mEditUsername = findViewById(R.id.login_edit_username);
        mEditPassword = findViewById(R.id.login_edit_password);
        mCheckSSL = findViewById(R.id.login_check_ssl);
        // With no selServer, the form starts from a new QCL_Server's defaults.
        QCL_Server server = selServer != null ? selServer : new QCL_Server();
        mEditName.setText(server.getName());
        mEditHost.setText(server.getHost());
        mEditPort.setText(server.getPort());
        mEditUsername.setText(server.getUsername());
        mEditPassword.setText(server.getPassword());
        // SSL is stored as the string "1" or "0"; any other value shows unchecked.
        mCheckSSL.setChecked("1".equals(server.getSSL()));
        // Only error 3 marks a field. Other error codes open the form with no hint.
        if (getIntent().getIntExtra("errorCode", 0) == 3) {
            mEditPassword.setError(getString(R.string.incorrect_username_or_password));
        }
        findViewById(R.id.login_button_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveServer();
            }
        });
    }

    /**
     * A new server goes to the top of the list, a saved one is written over its row. When no
     * server list is open yet (the first NAS, added from the search after the tutorial), the list
     * opens next, since the search screen closes on RESULT_OK.
     */
    private void saveServer() {
        String host = mEditHost.getText().toString().trim();
        // Host is the only required field.
        if (host.isEmpty()) {
            mEditHost.setError(getString(R.string.login_host_required));
            return;
        }
        // The same object is edited, so its unique ID is kept for updateServer.
        QCL_Server server = selServer != null ? selServer : new QCL_Server();
        String name = mEditName.getText().toString().trim();
        // An empty name falls back to the host.
        server.setName(name.isEmpty() ? host : name);
        server.setHost(host);
        server.setPort(mEditPort.getText().toString().trim());
        server.setUsername(mEditUsername.getText().toString().trim());
        // The password is not trimmed, because spaces may be part of it.
        server.setPassword(mEditPassword.getText().toString());
        server.setSSL(mCheckSSL.isChecked() ? "1" : "0");
        QBW_ServerController serverController = ServerControlManager.getInstance(this);
        // A server with no unique ID has never been saved, so it is added even when the screen was
        // opened for editing.
        if (mAddServer || server.getUniqueID().isEmpty()) {
            serverController.newServer(server);
        } else {
            serverController.updateServer(server.getUniqueID(), server);
        }
        DebugLog.log("[QNAP]---EditServer saved " + server.getName() + " (" + host + ")");
        if (!Constants.HAS_SERVERLOGIN_PAGE) {
            startActivity(ServerLogin.createIntent(this));
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
