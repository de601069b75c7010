package unnamed;

/**
 * Facts about the licence in use.
 */
public class LicenseCheck {
	private boolean commercialUse;

	/**
	 * Takes the facts from the installed licence: only a registered licence is in commercial use.
	 */
	public LicenseCheck withDefaults() {
		this.commercialUse = AppUtils.getLicense().isRegistered();
		return this;
	}

	public boolean isCommercialUse() {
		return commercialUse;
	}
}
