/*
 * Part of the replacement server (see ReplacementServer): the template jobs. get_weather answers
 * the diary template's weather text for today, worked out from a small table of its own
 * (weather.json: per month the usual low and high temperatures and a round of skies).
 */
package stubserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import static stubserver.ReplacementServer.json;
import static stubserver.ReplacementServer.map;
import static stubserver.ReplacementServer.ok;

public class TemplateRoutes implements ReplacementServer.Routes {

    @Override
    public void register(ReplacementServer server) {
        server.portal("article.example", "util", "get_weather", request -> {
            // the app always names the asking account ("unknown" for a guest)
            if (request.get("user_id", "").isEmpty()) {
                return json(200, map("errno", 10001, "errmsg", "缺少用户"));
            }
            return ok(map("text", today(LocalDate.now())));
        });
    }

    /** "<city> <sky> <low>~<high>℃": the month's temperatures, the sky chosen by the day of the month. */
    @SuppressWarnings("unchecked")
    static String today(LocalDate date) throws Exception {
        Map<String, Object> table;
        try (InputStream in = TemplateRoutes.class.getResourceAsStream("weather.json")) {
            table = ReplacementServer.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Map.class);
        }
        Map<String, Object> month = ((List<Map<String, Object>>) table.get("months")).get(date.getMonthValue() - 1);
        List<String> sky = (List<String>) month.get("sky");
        return table.get("city") + " " + sky.get(date.getDayOfMonth() % sky.size()) + " "
                + ((Number) month.get("low")).intValue() + "~" + ((Number) month.get("high")).intValue() + "℃";
    }
}
