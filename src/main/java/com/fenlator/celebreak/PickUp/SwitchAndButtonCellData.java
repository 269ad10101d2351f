package com.fenlator.celebreak.PickUp;

/**
 * Pairs an additional-info string with a loading flag, both fixed when the object is created.
 */
class SwitchAndButtonCellData {
    private String additionalInfo;
    /**
     * A boxed Boolean, so a null passed in comes back as null from getLoading.
     */
    private Boolean loading;

    SwitchAndButtonCellData(String additionalInfo, Boolean loading) {
        this.additionalInfo = additionalInfo;
        this.loading = loading;
    }

    public Boolean getLoading() {
        return loading;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

}
