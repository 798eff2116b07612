/* Part of the replacement server (see ReplacementServer): settings, messages, feedback, web-editor login and WeChat sign-in. */
package stubserver;

class MiscRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
