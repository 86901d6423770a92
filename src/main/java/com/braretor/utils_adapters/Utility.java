/*
 * Holds eight integer flags read once at construction from the raw resource "setting", one number
 * per line, and reports each flag as true when its slot holds 1. The static normalizeString
 * replaces Farsi yeh (U+06CC) with Arabic yeh (U+064A) and keheh (U+06A9) with kaf (U+0643). This
 * is one character for one, so lengths and offsets do not change.
 */
package com.braretor.utils_adapters;

import android.content.Context;

import com.braretor.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utility {
	Context mContext;
	/**
	 * Slots start at 0, so a flag whose line is missing reads as false.
	 */
	int[] mFehrestItems = new int[8];
	public Utility(Context context){
		mContext = context;
		readOfFile();
	}
	public static String normalizeString(String input) {
		return input.replaceAll("\u06cc", "\u064a").replaceAll("\u06a9", "\u0643");
	}
	public boolean getSoundState(){return mFehrestItems[0] == 1;}
	public boolean getTextState(){return mFehrestItems[6] == 1;}
	public boolean getSmsState(){return mFehrestItems[7] == 1;}
	public boolean getGalleryState(){return mFehrestItems[5] == 1;}
	public boolean getSearchInContentsState(){return mFehrestItems[1] == 1;}
	public boolean getDashboardState(){return mFehrestItems[4] == 1;}
	public boolean getSearchInListState(){return mFehrestItems[2] == 1;}
	public boolean getSearchInContentState(){return mFehrestItems[3] == 1;}

	/**
	 * Reads the feature flags, one per line, from the raw setting file.
	 */
	public void readOfFile(){
		int i =0;
		try
		{
			InputStream inputStream = mContext.getResources().openRawResource(R.raw.setting);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			String strLine;

			// A ninth line or a line that is not a number throws, and the exception is caught and
			// printed; slots filled before that keep their values.
			while ((strLine = reader.readLine()) != null)   {
				mFehrestItems[i++] = Integer.parseInt(strLine);
			}
			inputStream.close();
			reader.close();
		}catch (Exception e){//Catch exception if any
			e.printStackTrace();
		}
	}

}
