package locale

import java.util.Locale

/** A language the app offers, with its locale tag. */
enum class AppLanguage(val code: String) {
    EN("en"), AR("ar"), DE("de"), ES("es"), FA("fa"), FR("fr"), IN("in"), IT("it"), JA("ja"), KO("ko"),
    MS("ms"), PT_BR("pt-BR"), RU("ru"), TR("tr"), VI("vi"), UZ("uz"), TH("th"), UK("uk"), PL("pl"),
    FIL("fil"), ZH_TW("zh-TW"), UR("ur"), ZH_CN("zh-CN");

    val info: AppLanguage get() = this

    fun toLocale(): Locale = Locale.forLanguageTag(code)

    /** The language's name in its own tongue, as the language lists show it. */
    val localName: String
        get() = toLocale().let { it.getDisplayName(it).replaceFirstChar { c -> c.titlecase(it) } }
}
