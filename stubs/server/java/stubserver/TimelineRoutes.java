/* Part of the replacement server (see ReplacementServer): the published-article jobs (published lists, delete, Weibo status, article pages). */
package stubserver;

class TimelineRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
    }
}
