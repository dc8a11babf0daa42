// SKELETON: replace
package com.mylib.gallery;
import android.app.Activity;
public class CustomGalleryActivity extends Activity {
}
