/*
 * Builds a JUnit suite, named after this class, that holds only SyncTaskTest's tests.
 */
package tw.org.taltalix.cssi.cosa.test;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTests {
	
	public static Test suite() {
		TestSuite suite = new TestSuite(AllTests.class.getName());
	
		suite.addTestSuite(SyncTaskTest.class);
		return suite;
	}
}
