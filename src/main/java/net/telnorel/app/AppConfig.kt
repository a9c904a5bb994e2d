/*
 * Central app configuration that resolves server base URLs, publishes read-only stat-key lists and
 * localized label maps for stat tables, holds input-validation regexes and builds Glide image
 * options. Some URL getters prefer the localServer system property, and all of them otherwise fall
 * back to the PROD entries of the environment enums. Label maps are built from app string
 * resources on their first call and then reused. Key lists are returned as the same stored
 * instances each time.
 */
package net.telnorel.app

import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import net.telnorel.ns.entity.NoticeType

/**
 * Being a Kotlin object, a single instance holds the label caches below for the whole process.
 */
object AppConfig {

// Build environment that selects the server URLs
private const val environment: String = "production"

/**
 * The setting that points the servers at a stand-in on this machine, e.g. -Dtelnorel.server=http://127.0.0.1:8081.
 */
val localServer: String?
    get() = System.getProperty("telnorel.server")

/**
 * localServer when set; otherwise both branches return PROD, so every value of environment resolves to the
 * production API URL.
 */
fun getEnvironmentUrl(): String =
    localServer ?: when (environment) {
        "production" -> ApiEnvironment.PROD.url
        else -> ApiEnvironment.PROD.url
    }

/**
 * Both branches return PROD, so without localServer the result matches getEnvironmentUrl whatever environment holds.
 */
fun getEnvironment(): ApiEnvironment =
    when (environment) {
        "production" -> ApiEnvironment.PROD
        else -> ApiEnvironment.PROD
    }

/**
 * Follows the same rule as getEnvironmentUrl, but its default comes from SocketEnvironment.PROD. A
 * set localServer replaces it unchanged, so that one property redirects the API, H5 and server
 * URLs alike.
 */
fun getH5Url() : String =
    localServer ?: when (environment) {
        "production" -> SocketEnvironment.PROD.url
        else -> SocketEnvironment.PROD.url
    }

/**
 * Yields localServer when it is set, otherwise ServerEnvironment.PROD.url. getNewsUrl and
 * getMatchShareUrl below build on the same enum entry.
 */
fun getServerUrl(): String =
    localServer ?: when (environment) {
        "production" -> ServerEnvironment.PROD.url
        else -> ServerEnvironment.PROD.url
    }

/**
 * Does not read localServer, so it always appends /news to ServerEnvironment.PROD.url, even while
 * getServerUrl is redirected.
 */
fun getNewsUrl(): String =
    when (environment) {
        "production" -> ServerEnvironment.PROD.url
        else -> ServerEnvironment.PROD.url
    }.plus("/news")

/**
 * Also ignores localServer, and matchID is inserted as given. For example, id 42 gives the tail
 * /download/android?type=<NoticeType.MATCH.value>&content=42 after the PROD server URL.
 */
fun getMatchShareUrl(matchID: String): String =
    when (environment) {
        "production" -> ServerEnvironment.PROD.url
        else -> ServerEnvironment.PROD.url
    }.plus("/download/android?type=${NoticeType.MATCH.value}&content=$matchID")

/**
 * Returned by getTeamStatKeys. It equals teamBoxKeys without lose_points and fouls, in the same
 * order otherwise.
 */
private val teamStatKeys = listOf(
    "points",
    "reb",
    "assists",
    "turnover",
    "steal",
    "block",
    "field_goal_percent",
    "three_point_shot_percent",
    "three_point_shot",
    "free_throw_percent",
    "free_throw",
    "turnovers_points",
    "points_in_paint",
    "second_chance_points",
    "fast_break_points",
    "bench_points"
)

/**
 * All five leader keys have titles in both teamLabels and playerLabels, so either map can label
 * them.
 */
private val leaderKeys = listOf(
    "points",
    "reb",
    "assists",
    "steal",
    "block"
)

/**
 * Returned by getTeamKeys. It is teamStatKeys with lose_points inserted after points and fouls
 * inserted after assists.
 */
private val teamBoxKeys = listOf(
    "points",
    "lose_points",
    "reb",
    "assists",
    "fouls",
    "turnover",
    "steal",
    "block",
    "field_goal_percent",
    "three_point_shot_percent",
    "three_point_shot",
    "free_throw_percent",
    "free_throw",
    "turnovers_points",
    "points_in_paint",
    "second_chance_points",
    "fast_break_points",
    "bench_points"
)

/**
 * Each of these keys has a title in playerLabels.
 */
private val playerStatKeys = listOf(
    "minutes",
    "points",
    "reb",
    "off_reb",
    "def_reb",
    "assists",
    "steal",
    "block",
    "field_goal",
    "field_goal_att",
    "field_goal_percent",
    "three_point_shot",
    "three_point_shot_att",
    "three_point_shot_percent",
    "free_throw",
    "free_throw_att",
    "free_throw_percent",
    "turnover",
    "fouls"
)

/**
 * Same entries in the same order as playerStatKeys, but held as a separate list, so
 * getPlayerStatKeys and getPlayerBoxKeys return different List instances.
 */
private val playerBoxKeys = listOf(
    "minutes",
    "points",
    "reb",
    "off_reb",
    "def_reb",
    "assists",
    "steal",
    "block",
    "field_goal",
    "field_goal_att",
    "field_goal_percent",
    "three_point_shot",
    "three_point_shot_att",
    "three_point_shot_percent",
    "free_throw",
    "free_throw_att",
    "free_throw_percent",
    "turnover",
    "fouls"
)

/**
 * Keys with a colon suffix, such as full_name:cn, are stored as literal strings, and nothing in
 * this object splits them.
 */
private val teamInfoKeys = listOf(
    "id",
    "entity_id",
    "name",
    "address",
    "arena",
    "arena_opened_year",
    "capacity",
    "champion_times",
    "champion_years",
    "city",
    "conference",
    "division",
    "founded",
    "full_name:cn",
    "logo",
    "retired_players"
)

/**
 * Every entry here has a title in teamLabels.
 */
private val teamSeasonKeys = listOf(
    "win",
    "lose",
    "w_l",
    "points",
    "field_goal_percent",
    "three_point_shot",
    "three_point_shot_percent",
    "free_throw",
    "free_throw_percent",
    "assists",
    "reb",
    "block",
    "steal",
    "turnover"
)

/**
 * All nine keys have titles in teamLabels, which also titles rank and team_name, two keys this
 * list does not contain.
 */
private val standingKeys = listOf(
    "win",
    "lose",
    "w_l",
    "pts",
    "lpts",
    "pts_diff",
    "points",
    "lose_points",
    "standing_points"
)

/**
 * Of these keys, only position has an entry in playerLabels, so Map lookups for the others return
 * null.
 */
private val playerKeys = listOf(
    "name:cn",
    "name:en",
    "date_of_birth",
    "body_weight",
    "height",
    "nationality",
    "graduate_school",
    "salary",
    "team_name",
    "jersey_num",
    "position",
    "draft_year",
    "draft_team",
    "draft_selection",
    "team_id",
    "id",
    "entity_id",
    "experience",
    "position"
)

/**
 * These four keys match getRankingLabels, which also titles rank and team_name.
 */
private val rankingKeys = listOf(
    "played",
    "win_loss_draw",
    "goals_goals_against",
    "point"
)

/**
 * The label caches start as null and are filled once by their getters. Nothing here clears them,
 * so strings resolved on the first call stay for the life of the process, even if the locale
 * changes later.
 */
private var teamLabelCache: Map<String, String>? = null

private var playerLabelCache: Map<String, String>? = null

private var rankingLabelCache: Map<String, String>? = null

/**
 * Each key getter hands out the stored read-only list itself, not a fresh copy.
 */
fun getTeamKeys(): List<String> = teamBoxKeys

fun getLeaderKeys(): List<String> = leaderKeys

fun getTeamStatKeys(): List<String> = teamStatKeys

fun getRankingKeys(): List<String> = rankingKeys

fun getTeamSeasonKeys(): List<String> = teamSeasonKeys

fun getTeamInfoKeys(): List<String> = teamInfoKeys

fun getPlayerKeys(): List<String> = playerKeys

fun getPlayerStatKeys(): List<String> = playerStatKeys

fun getPlayerBoxKeys(): List<String> = playerBoxKeys

fun getStandingKeys(): List<String> = standingKeys

/**
 * Builds the map from application string resources only while the cache is null and stores it.
 * Every later call returns the stored map without touching resources.
 */
fun getTeamLabels(): Map<String, String> {
    if (teamLabelCache == null) {
        val context = NSApplication.getApplication()
        teamLabelCache = mapOf(
            "rank" to context.getString(R.string.ranking),
            "team_name" to context.getString(R.string.team_name),
            "win" to context.getString(R.string.win),
            "lose" to context.getString(R.string.lose),
            "w_l" to context.getString(R.string.w_l),
            "games_behind" to context.getString(R.string.games_behind),
            "points" to context.getString(R.string.points),
            "field_goal_percent" to context.getString(R.string.fg_percent),
            "three_point_shot" to context.getString(R.string.three_point_field_goal),
            "three_point_shot_percent" to context.getString(R.string.three_point_field_goal_percent),
            "free_throw" to context.getString(R.string.free_throw),
            "free_throw_percent" to context.getString(R.string.free_throw_percent),
            "assists" to context.getString(R.string.assists),
            "reb" to context.getString(R.string.reb),
            "block" to context.getString(R.string.block),
            "steal" to context.getString(R.string.steal),
            "bench_points" to context.getString(R.string.bench_points),
            "fast_break_points" to context.getString(R.string.fast_break_points),
            "points_in_paint" to context.getString(R.string.points_in_paint),
            "second_chance_points" to context.getString(R.string.second_chance_points),
            "turnover" to context.getString(R.string.turnover),
            "turnovers_points" to context.getString(R.string.turnovers_points),
            "pts" to context.getString(R.string.pts),
            "lpts" to context.getString(R.string.lpts),
            "pts_diff" to context.getString(R.string.pts_diff),
            "lose_points" to context.getString(R.string.lose_points),
            "standing_points" to context.getString(R.string.standing_points)
        )
    }
    // When the field was null, the branch above has just assigned a map, so !! sees a non-null
    // value on this path.
    return teamLabelCache!!
}

/**
 * Uses the same build-once pattern as getTeamLabels, sharing the ranking and team_name strings
 * with that map.
 */
fun getRankingLabels(): Map<String, String> {
    if (rankingLabelCache == null) {
        val context = NSApplication.getApplication()
        rankingLabelCache = mapOf(
            "rank" to context.getString(R.string.ranking),
            "team_name" to context.getString(R.string.team_name),
            "played" to context.getString(R.string.played),
            "win_loss_draw" to context.getString(R.string.win_loss_draw),
            "goals_goals_against" to context.getString(R.string.goals_goals_against),
            "point" to context.getString(R.string.point)
        )
    }
    return rankingLabelCache!!
}

/**
 * Uses the same build-once pattern. Keys such as name, date, team, opponent and isWin appear in no
 * key list in this object.
 */
fun getPlayerLabels(): Map<String, String> {
    if (playerLabelCache == null) {
        val context = NSApplication.getApplication()
        playerLabelCache = mapOf(
            "name" to context.getString(R.string.name),
            "position" to context.getString(R.string.position),
            "minutes" to context.getString(R.string.minutes),
            "points" to context.getString(R.string.points),
            "reb" to context.getString(R.string.reb),
            "assists" to context.getString(R.string.assists),
            "steal" to context.getString(R.string.steal),
            "fouls" to context.getString(R.string.fouls),
            "turnover" to context.getString(R.string.turnover),
            "block" to context.getString(R.string.block),
            "field_goal" to context.getString(R.string.field_goal),
            "field_goal_att" to context.getString(R.string.field_goal_att),
            "field_goal_percent" to context.getString(R.string.fg_percent),
            "three_point_shot" to context.getString(R.string.three_point_field_goal),
            "three_point_shot_att" to context.getString(R.string.three_point_field_goal_att),
            "three_point_shot_percent" to context.getString(R.string.three_point_field_goal_percent),
            "free_throw" to context.getString(R.string.free_throw),
            "free_throw_att" to context.getString(R.string.free_throw_att),
            "free_throw_percent" to context.getString(R.string.free_throw_percent),
            "off_reb" to context.getString(R.string.offensive_rebounds),
            "def_reb" to context.getString(R.string.defensive_rebounds),
            "bench_points" to context.getString(R.string.bench_points),
            "fast_break_points" to context.getString(R.string.fast_break_points),
            "points_in_paint" to context.getString(R.string.points_in_paint),
            "second_chance_points" to context.getString(R.string.second_chance_points),
            "turnovers_points" to context.getString(R.string.turnovers_points),
            "date" to context.getString(R.string.date),
            "team" to context.getString(R.string.team),
            "opponent" to context.getString(R.string.opponent),
            "isWin" to context.getString(R.string.isWin)
        )
    }
    return playerLabelCache!!
}

private val passwordRegex = "[a-zA-Z][0-9a-zA-Z_]{8,30}".toRegex()

private val anotherPasswordRegex = "(?=.*[A-Za-z])(?=.*[0-9])[A-Za-z0-9]{8,16}".toRegex()

/**
 * Exposed through getPhoneRegex. With matches() the whole input must be exactly 11 digits, whereas
 * find() or containsMatchIn() accept any text containing 11 consecutive digits.
 */
private val phoneRegex = "[0-9]{11}".toRegex()

private val nameRegex = "[\u4E00-\u9FA5a-zA-Z0-9]{2,10}".toRegex()

fun getPhoneRegex(): Regex = phoneRegex

fun getNameRegex(): Regex = nameRegex

/**
 * NBA images get Glide's circle-crop transform, while every other league gets default options with
 * no transform.
 */
fun getLeagueOptions(leagueType: LeagueType): RequestOptions {
    return when (leagueType) {
        LeagueType.NBA ->
            RequestOptions.circleCropTransform()
        else ->
            RequestOptions()
    }
}

/**
 * Requests the same size for height and width in m_mfit mode. For example, a size of 200 yields
 * ?x-oss-process=image/resize,m_mfit,h_200,w_200. Because the suffix starts with ?, it suits only
 * URLs that carry no query yet.
 */
fun getImageResizeParams(type: ImageSize) =
    "?x-oss-process=image/resize,m_mfit,h_${type.size},w_${type.size}"

/**
 * lazy builds each options object once on first access and shares it afterwards. PREFER_RGB_565
 * asks Glide to decode at 2 bytes per pixel with no alpha channel.
 */
val GlideOptionBig: RequestOptions by lazy {
    RequestOptions()
        .placeholder(R.drawable.ic_spa_black_24dp)
        .format(DecodeFormat.PREFER_RGB_565)
}

val GlideOptionSmall: RequestOptions by lazy {
    RequestOptions()
        .placeholder(R.drawable.ic_nba_basketball_24dp)
        .format(DecodeFormat.PREFER_RGB_565)
}

/**
 * Unlike the two options above, this one keeps Glide's default decode format and sets only the
 * account placeholder.
 */
val GlideOptionUser: RequestOptions by lazy {
    RequestOptions()
        .placeholder(R.drawable.ic_account_circle_black_24dp)
}
}
