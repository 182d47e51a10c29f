/*
 * A single hook that tells a settings screen to load its data.
 */
package tw.org.taltalix.cssi.cosa.lib._interface;

public interface SettingInterface {
	public void loadData();
}
