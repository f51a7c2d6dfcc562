package templates

/** The template collections that [TemplateDownload] fetches from. */
enum class TemplateSource { TEMPLATE, NINECONG, LUNA }
