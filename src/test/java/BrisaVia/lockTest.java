/*
 * Constructing lock with no dongle attached must leave lockfound false.
 */
package BrisaVia;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class lockTest {

	@Test
	public void noDongleLeavesLockNotFound() {
		new lock();
		assertFalse(RegistrationForm.lockfound);
	}
}
