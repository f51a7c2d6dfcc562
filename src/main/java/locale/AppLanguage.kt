package locale

import java.util.Locale

/**
 * A language the app offers, with its locale tag. Screens pick texts and fonts by the ordinal
 * (the crash page's texts: 17 Filipino, 18 Ukrainian, 19 Polish), so the order is fixed.
 */
enum class AppLanguage(val code: String) {
    EN("en"), AR("ar"), DE("de"), ES("es"), FA("fa"), FR("fr"), IN("in"), IT("it"), JA("ja"), KO("ko"),
    MS("ms"), PT_BR("pt-BR"), RU("ru"), TR("tr"), VI("vi"), UZ("uz"), TH("th"), FIL("fil"), UK("uk"),
    PL("pl"), ZH_TW("zh-TW"), UR("ur"), ZH_CN("zh-CN");

    val info: AppLanguage get() = this

    fun toLocale(): Locale = Locale.forLanguageTag(code)

    /** The language's name in its own tongue, as the language lists show it. */
    val localName: String
        get() = toLocale().let { it.getDisplayName(it).replaceFirstChar { c -> c.titlecase(it) } }
}
