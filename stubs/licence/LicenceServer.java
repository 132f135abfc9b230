// Stand-in for the licence server that AnReader.verifyLicense asks (not the real server).
// It always refuses.
package licence;

public class LicenceServer {
    public static boolean verify(String key) {
        return false;
    }
}
