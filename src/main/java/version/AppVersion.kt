/*
 * A three-part version number printed as major.minor.patch, for example 1.4.2.
 */
package version

class AppVersion(val major: Int, val minor: Int, val patch: Int) {
    override fun toString() = "$major.$minor.$patch"
}
