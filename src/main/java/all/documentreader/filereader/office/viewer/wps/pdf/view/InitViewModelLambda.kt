/*
 * Suspends collecting the view model's successFlowPublic, passing every emitted event to a new
 * FontInfoCollector.
 */
package all.documentreader.filereader.office.viewer.wps.pdf.view

import font.viewmodel.JaldeTroFontViewModel

class InitViewModelLambda(
    private val viewModel: JaldeTroFontViewModel,
    private val activity: JaldeTro2Activity
) {
    suspend operator fun invoke() {
        viewModel.successFlowPublic.collect(
            FontInfoCollector(activity, viewModel)
        )
    }
}
