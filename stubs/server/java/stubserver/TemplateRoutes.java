/* Part of the replacement server (see ReplacementServer): the template jobs (weather text). */
package stubserver;

class TemplateRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
