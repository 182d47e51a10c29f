/*
 * Declares an empty public class with no fields or methods.
 */
package tw.org.taltalix.cssi.cosa.lib.utility;

public class SyncUtility {
}
