/*
 * Shows one card per device kind and opens the scan screen with that kind's type code as the
 * "deviceType" extra. The scale cards map to 14, 17, 19, 1 and 22, and the jump-rope card maps to
 * -1. The scan screen uses this code to filter what it lists, and its result tells this screen
 * whether to close too.
 */
package com.callatro.aifit.pro.ui.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.callatro.aifit.pro.R;
import com.callatro.aifit.pro.base.BaseActivity;
import com.callatro.aifit.pro.config.CodeConfig;
import com.callatro.aifit.pro.util.ScreenUtil;

public class DeviceSelectActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;

    private CardView card_ble_scale, card_ble_wifi_scale, card_jump_rope, card_ble_eight_scale, card_ble_broadcast_scale, card_ble_broadcast_scale_lingyang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);

        iv_back = findViewById(R.id.iv_back);
        card_ble_scale = findViewById(R.id.card_ble_scale);
        card_ble_wifi_scale = findViewById(R.id.card_ble_wifi_scale);
        card_jump_rope = findViewById(R.id.card_jump_rope);
        card_ble_eight_scale = findViewById(R.id.card_ble_eight_scale);
        card_ble_broadcast_scale = findViewById(R.id.card_ble_broadcast_scale);
        card_ble_broadcast_scale_lingyang = findViewById(R.id.card_ble_broadcast_scale_lingyang);

        ScreenUtil.setStateBar(iv_back);

        iv_back.setOnClickListener(this);
        card_ble_scale.setOnClickListener(this);
        card_ble_wifi_scale.setOnClickListener(this);
        card_jump_rope.setOnClickListener(this);
        card_ble_eight_scale.setOnClickListener(this);
        card_ble_broadcast_scale.setOnClickListener(this);
        card_ble_broadcast_scale_lingyang.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.card_ble_scale) {
            selectDevice(14);

        } else if (id == R.id.card_ble_wifi_scale) {
            selectDevice(17);

        } else if (id == R.id.card_jump_rope) {
            // The scan filter accepts no connectable cid equal to -1, so only broadcast-module
            // devices can show up for this card.
            selectDevice(-1);

        } else if (id == R.id.card_ble_eight_scale) {
            selectDevice(19);

        } else if (id == R.id.card_ble_broadcast_scale) {
            selectDevice(1);

        } else if (id == R.id.card_ble_broadcast_scale_lingyang) {
            selectDevice(22);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CodeConfig.REQUEST_SCAN_DEVICE:
                // DeviceScanActivity sets result 1 only after a successful bind, so this screen
                // closes along with it. A back press leaves this screen open.
                if (resultCode == 1) {
                    finish();
                }
                break;
        }
    }

    private void selectDevice(int deviceType) {
        Intent intent = new Intent(this, DeviceScanActivity.class);
        intent.putExtra("deviceType", deviceType);
        // The request code links the scan screen's result back to onActivityResult.
        startActivityForResult(intent, CodeConfig.REQUEST_SCAN_DEVICE);
    }
}
