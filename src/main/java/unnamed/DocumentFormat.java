/*
 * Lists the output formats offered by the documentation dialog. Declaration order matters because
 * the dialog maps combo indices to values(). The first key of each format's extension map becomes
 * the file extension that the dialog enforces.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;

enum DocumentFormat {
    Docx( "MS Word (.docx)", ImmutableMap.of( "docx", "MS Word (*.docx)")),
    Csv( "CSV (.csv)", ImmutableMap.of( "csv", "CSV (*.csv)" ));

    private String displayText;
    ImmutableMap<String, String> extensionMap;

    DocumentFormat( String display, ImmutableMap<String, String> extensionMap  ) {
        this.displayText = display;
        this.extensionMap = extensionMap;
    }


    public String displayName() {
        return displayText;
    }


    public ImmutableMap<String, String> extensionMap() {
        return extensionMap;
    }


}
