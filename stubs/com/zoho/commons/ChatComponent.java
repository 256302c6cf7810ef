// Stand-in for the SalesIQ chat SDK's chat components (no registry serves it; chat is not rebuilt).
package com.zoho.commons;

public enum ChatComponent {
    Operator_Image
}
