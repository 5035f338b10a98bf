/*
 * Maps local names to feature names in a HashMap, and a later add for the same name replaces the
 * earlier one. getFeatureName returns null both for unknown names and for empty stored values.
 */
package com.sec.android.app.SecSetupWizard;

import java.util.HashMap;

class SkipPackageSetList {
	private HashMap<String, String> mlistTitle = new HashMap<String, String>();
	
	public void add(String strLocalName, String strFeatureName)
	{
		mlistTitle.put(strLocalName, strFeatureName);
	}
	
	public String getFeatureName(String strLocalName)
	{
		String strFeatureName = mlistTitle.get(strLocalName);
		if(strFeatureName == null || strFeatureName.length() == 0)
			strFeatureName = null;
		
		return strFeatureName;
	}
	
}
