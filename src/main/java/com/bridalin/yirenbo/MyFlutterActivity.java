package com.bridalin.yirenbo;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import io.flutter.view.FlutterView;

/**
 * A FragmentActivity that hosts a Flutter view, so its screens can hand messages to Flutter.
 */
public class MyFlutterActivity extends FragmentActivity {

    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }
}
