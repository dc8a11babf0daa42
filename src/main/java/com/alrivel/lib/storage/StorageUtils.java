/*
 * Static helpers for two storage areas: bitmaps in folders under the external storage root, and
 * text files whose paths start with /sdcard/ plus the APP_DIR string. getFolderPath builds the
 * bitmap paths, and saving, loading and the existence check all use it. The text helpers resolve
 * names through appFile, which refuses names that lead outside its base directory; writeText and
 * readText catch the IOException it throws.
 */
package com.alrivel.lib.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.alrivel.app.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class StorageUtils {
	
	/**
	 * Ends with a separator so getFolderPath can append a folder name directly.
	 */
	static public String rootPath = Environment.getExternalStorageDirectory().toString() + "/";
	
    /**
     * Writes the image as PNG only when no file of that name exists. Returns true both after
     * writing and when the file was already there; an IOException during the write is caught
     * inside and still yields true, so false means another step threw, e.g. compress on a null
     * image.
     */
    static public Boolean saveBitmap(Context context, String path, String name, Bitmap image) {
    	Boolean isAlreadyOnAlbum = false;
    	try {
    		String folderPath = getFolderPath(path);
    		if (!fileExists(path, name)) {
    			File folder = new File(folderPath);
    			if (!folder.exists()) {
    				folder.mkdirs();
    			}
    			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    			image.compress(Bitmap.CompressFormat.PNG, 100, bytes);
    			File f = new File(folder, name);
    			try {
					f.createNewFile();
					FileOutputStream fo = new FileOutputStream(f);
					fo.write(bytes.toByteArray());
					fo.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    			MediaScannerConnection.scanFile(context,
                        new String[] {folderPath + name},
                        new String[] {"image/*"}, null);
    		}
    		isAlreadyOnAlbum = true;
    	} catch (Exception e){
    		e.printStackTrace();
    	}
        return isAlreadyOnAlbum;
    }
	
    static public Bitmap loadBitmap(String path, String name) {
    	return BitmapFactory.decodeFile(getFolderPath(path) + name);
    }
    
    static public Boolean fileExists(String path, String name) {
    	Boolean isExists = false;
    	try {
    		File file = new File(getFolderPath(path), name);
    		isExists = file.exists();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return isExists;
    }
    
    /**
     * For path "Pics" this returns rootPath + "Pics/", ready for a file name to be appended.
     */
    static public String getFolderPath(String path) {
    	return rootPath + path + "/";
    }
    
    static public void writeText(Context context, String content, String fileName){
	    try {   
	    	    File file = appFile(context, fileName);
	    	    file.createNewFile();
	    	    FileOutputStream stream = new FileOutputStream(file);
	    	    OutputStreamWriter writer = new OutputStreamWriter(stream);
	    	    writer.append(content);
	    	    writer.close();
	    	    stream.close();
	    } catch (IOException e) {
	    	e.toString();
	    }
	}
    
    /**
     * Returns "" for a missing or rejected file; otherwise every line, including the last, ends
     * with "\n".
     */
    static public String readText(Context context, String fileName){
    	String content = "";
		try {
		    File file = appFile(context, fileName);
			FileInputStream fis = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
		    String receiveString;
		    while ( (receiveString = reader.readLine()) != null ) {
		        content = content + receiveString + "\n";
		    }
		    reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return content;
	}
    
    /**
     * base is the directory that would hold prefix + name for a name without separators. A name
     * such as "../x" canonicalizes above base and is rejected, and the added trailing separator
     * keeps a sibling directory whose name merely starts with base's name from passing.
     */
    private static File appFile(Context context, String fileName) throws IOException {
    	String prefix = "/sdcard/" + context.getString(R.string.APP_DIR);
    	File base = new File(prefix + "_").getParentFile();
    	File file = new File(prefix + fileName);
    	String basePath = base.getCanonicalPath();
    	if (!basePath.endsWith(File.separator)) {
    		basePath = basePath + File.separator;
    	}
    	if (!file.getCanonicalPath().startsWith(basePath)) {
    		throw new IOException("File is outside of the app directory: " + fileName);
    	}
    	return file;
    }
}
