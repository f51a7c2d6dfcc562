/*
 * Shows a localized notice telling the user the program is corrupted and should be reinstalled, as
 * a dialog with install and feedback buttons. initViews reads two error extras from the launching
 * intent, picks a language, and fills the four text fields. initData then builds the dialog from
 * those fields, so the fields must be filled before initData runs. Button taps, key presses and
 * dismissal are handed to separate listener objects. When a dialog cannot be built, a toast
 * showing only the message is the last fallback.
 */
package all.documentreader.filereader.office.viewer

import app.base.EdgeToEdgeActivity
import app.base.CrashReportEmailListener
import base.InstallClickListener
import base.DialogKeyListener
import app.dialog.ActivityDismissListener
import app.common.LocaleUtils
import app.common.PrefsHelper
import app.errors.AppHelper
import i18n.AppLanguage

import android.app.AlertDialog
import android.widget.Toast

import java.util.Locale

class EntranceCrashHandleActivity : EdgeToEdgeActivity() {

    /**
     * The four text fields start empty and are set together at the end of initViews; createDialog
     * and the toast fallback read them.
     */
    @JvmField var title = ""
    @JvmField var message = ""
    @JvmField var positiveLabel = ""
    @JvmField var negativeLabel = ""
    @JvmField var errorCode = ""
    @JvmField var errorDetail = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_entrance_crash_handle
    }

    override fun initViews() {
        // A missing extra becomes an empty string rather than null.
        errorCode = intent.getStringExtra("es_e") ?: ""
        errorDetail = intent.getStringExtra("es_es") ?: ""

        // Cached language first, then the saved preference, then the device locale
        val language = if (LocaleUtils.cachedLanguage == null) {
            // The saved code is only checked for being non-empty, so a blank-but-present value
            // counts as saved.
            val languageCode = PrefsHelper.getInstance(this).getString("ps_lc_code")
            // Only a non-empty saved code is cached into LocaleUtils.cachedLanguage. The locale
            // fallbacks are not cached and are worked out again on the next launch.
            if (languageCode.length <= 0) {
                try {
                    AppHelper.toAppLanguage(Locale.getDefault())
                } catch (e: Throwable) {
                    // If mapping the device locale throws, the failure is logged and
                    // LocaleUtils.getSavedLocale is used instead.
                    AppHelper.logException("lugclc", e)
                    LocaleUtils.getSavedLocale(this)
                }
            } else {
                // valueOf needs the saved string to match an AppLanguage constant name exactly; a
                // non-matching string throws here, outside the try used for the locale fallback.
                LocaleUtils.cachedLanguage = AppLanguage.valueOf(languageCode)
                LocaleUtils.cachedLanguage!!
            }
        } else {
            LocaleUtils.cachedLanguage!!
        }
        // Branches go by the enum's ordinal, so they follow AppLanguage's declaration order, and
        // reordering or inserting constants changes which text a language gets. For example,
        // ordinal 5 gives the French list, and any ordinal above 22 falls to the English list in
        // else.
        val crashDialogContent = when (language.ordinal) {
            0 -> {
                // Every list holds title, message, positive label and negative label in that
                // order, and the assignments at the end of this method read them by index 0 to 3.
                listOf("Tip", "Program corrupted, please reinstall the app from Google Play.", "Install", "Feedback")
            }
            1 -> {
                listOf("نصيحه", "البرنامج تالف، يرجى إعادة تثبيت التطبيق من Google Play.", "تثبيت", "الملاحظات")
            }
            2 -> {
                listOf("Tipp", "Programm beschädigt, bitte installieren Sie die Anwendung von Google Play neu.", "Installieren", "Feedback")
            }
            3 -> {
                listOf("Consejo", "Programa dañado, vuelva a instalar la aplicación desde Google Play.", "Instalar", "Sugerir")
            }
            4 -> {
                listOf("توجه", "برنامه خراب است، لطفا نصب مجدد برنامه از Google Play.", "نصب", "بازخوردی")
            }
            5 -> {
                listOf("Astuce", "Programme corrompu, s'il vous plaît réinstaller l'application à partir de Google Play.", "L'installer", "Avis")
            }
            6 -> {
                listOf("Saran", "Program rusak, silahkan menginstal ulang aplikasi dari Google Play.", "Pasang", "Masukan")
            }
            7 -> {
                listOf("Consiglio", "Programma corrotto, reinstallare l'app da Google Play.", "Installa", "Feedback")
            }
            8 -> {
                listOf("ヒント", "プログラムが破損しています、Google Playからアプリケーションを再インストールしてください。", "インストール", "フィードバック")
            }
            9 -> {
                listOf("도움말", "프로그램 손상됨, 구글 플레이에서 응용 프로그램을 다시 설치하십시오.", "설치", "의견")
            }
            10 -> {
                listOf("Tip", "Program rosak, sila memasang semula aplikasi dari Google Play.", "Pasang", "Maklum balas")
            }
            11 -> {
                listOf("Dica", "Programa corrompido, reinstale o aplicativo do Google Play.", "Instalar", "Opinião")
            }
            12 -> {
                listOf("Советы", "Программа испорчена, пожалуйста, переустановите приложение из Google Play.", "Установить", "Обратная связь")
            }
            13 -> {
                listOf("İpucu", "Program bozuk, lütfen Google Play'den uygulamayı tekrar yükleyin.", "Yükle", "Geri bildirim")
            }
            14 -> {
                listOf("Lời khuyên", "Chương trình bị hỏng, xin vui lòng cài đặt lại các ứng dụng từ Google Play.", "Cài đặt", "Phản hồi")
            }
            15 -> {
                listOf("Maslahat", "Dastur buzilgan, iltimos, Google Play orqali qayta o'rnatish.", "O'rnatmoq", "Fikr-mulohaza")
            }
            16 -> {
                listOf("คำแนะน", "โปรแกรมเสียหาย โปรดติดตั้งโปรแกรมจาก Google Play", "ติดตั้ง", "คำติชม")
            }
            17 -> {
                listOf("Tip", "Na-corrupt ang program, paki-install ulit ang app mula sa Google Play.", "I-install", "Feedback")
            }
            18 -> {
                listOf("Порада", "Програму пошкоджено, будь ласка, перевстановіть додаток з Google Play.", "Встановіть", "Відгук")
            }
            19 -> {
                listOf("Porada", "Program uszkodzony, należy ponownie zainstalować aplikację z Google Play.", "Instaluj", "Opinię")
            }
            20 -> {
                listOf("提示", "程式已損毀，請從 Google Play 重新安裝應用程序。", "安裝", "反饋")
            }
            21 -> {
                listOf("ٹپ", "پروگرام میں خرابی آ گئی، براہ کرم گوگل پلے سے ایپ کو دوبارہ انسٹال کریں۔", "نصب", "فیڈ بیک")
            }
            22 -> {
                listOf("提示", "程序损坏，请从Google Play重新安装应用程序。", "安装", "反馈")
            }
            else -> {
                listOf("Tip", "Program corrupted, please reinstall the app from Google Play.", "Install", "Feedback")
            }
        }
        title = crashDialogContent[0]
        message = crashDialogContent[1]
        positiveLabel = crashDialogContent[2]
        negativeLabel = crashDialogContent[3]
    }

    override fun initData() {
        try {
            // The styled builder is tried first. If building or showing it throws, a
            // default-themed builder is tried. If that also throws, only a toast with the message
            // appears, with no buttons.
            createDialog(true)
        } catch (e: Throwable) {
            try {
                createDialog(false)
            } catch (e: Throwable) {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Both variants get the same text and listeners. Because setCancelable(false) blocks
     * back-press and outside-touch cancel, the dialog is left through a button, the key listener
     * or dismissal.
     */
    fun createDialog(material: Boolean) {
        (if (material) {
            AlertDialog.Builder(this, R.style.MyCustomMaterialAlertDialog)
        } else {
            AlertDialog.Builder(this)
        }).apply {
            setTitle(this@EntranceCrashHandleActivity.title)
            setMessage(this@EntranceCrashHandleActivity.message)
            setCancelable(false)
            setPositiveButton(positiveLabel, InstallClickListener(this@EntranceCrashHandleActivity))
            setNegativeButton(negativeLabel, CrashReportEmailListener(this@EntranceCrashHandleActivity))
            setOnKeyListener(DialogKeyListener(this@EntranceCrashHandleActivity))
            setOnDismissListener(ActivityDismissListener(this@EntranceCrashHandleActivity, 5))
            create()
            show()
        }
    }

    companion object {
        const val ERROR_CODE = 0
    }
}
