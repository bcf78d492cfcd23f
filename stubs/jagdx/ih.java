// Stand-in for the Direct3D binding's result-code helper (the binding's device is never created
// here, so no code ever reaches it in practice).
package jagdx;

public class ih {

	/** Whether a Direct3D result code reports success (codes below 0 are failures). */
	public static boolean a(int result, boolean throwOnFailure) {
		return result >= 0;
	}
}
