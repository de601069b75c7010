package unnamed;

/**
 * Whether the program is used commercially.
 */
public enum LicenseUserType {
	CommercialLicenseUser,
	NonCommercialLicenseUser
}
