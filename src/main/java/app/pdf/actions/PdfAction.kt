package app.pdf.actions

/** An action of the PDF editor screen handed to its dispatcher. */
interface PdfAction
