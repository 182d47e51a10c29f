/*
 * Declares an empty manager class with no fields or methods.
 */
package tw.org.taltalix.cssi.cosa.lib.manager;

public class UserManager {

}
