/*
 * Declares no members, so nothing can be referenced from it.
 */
package tw.org.taltalix.cssi.cosa.lib.constant;

public class AccountNodeConstant {
}
