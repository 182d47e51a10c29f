/*
 * A single hook for removing the current item from favorites.
 */
package tw.org.taltalix.cssi.cosa.lib._interface;

public interface FavoriteInterface {
	public void removeFavorite();	
}
