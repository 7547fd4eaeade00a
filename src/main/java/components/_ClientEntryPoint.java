/*
 * Program entry point that passes its command-line arguments straight to
 * ProconWindow.applicationStart.
 */
package components;

public class _ClientEntryPoint {
	
	public static void main(final String[] args) {
		ProconWindow.applicationStart(args);
	}
	
}
