package reader

/** Marks a view that hosts the PDF reader (the page wrapper). */
interface AllFilesFragment
