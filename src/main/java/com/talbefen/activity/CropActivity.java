// SKELETON: replace
package com.talbefen.activity;
public class CropActivity extends BaseActivity {
}
