/*
 * Lazily created shared holder for a build target override and coordinate overrides. isPresent
 * reports whether getInstance has already run, without creating the instance.
 */
package us.mitavik.android.ui.screens.base;

/**
 * Singleton for shared access to debug override values
 */
public class DebugOverrideData {
	public String buildTargetOverride = null; 
	public double latitudeOverride = 0;
	public double longitudeOverride = 0;
	
	private DebugOverrideData(){}
	
	private static DebugOverrideData data;
	
	public static boolean isPresent() {
		return data != null;
	}
	
	public static DebugOverrideData getInstance(){
		if (data == null){
			data = new DebugOverrideData();
		}
		return data;
	}
}
