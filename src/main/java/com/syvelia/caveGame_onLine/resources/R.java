package com.syvelia.caveGame_onLine.resources;

/**
 * Klass för att identifiera alla resurser inklusive konfigurationsresurser.
 */
public final class R {
    
    private R() {
        // Privat konstruktor för att förhindra instansiering
    }
    
    /**
     * Klass för XML-resurser.
     */
    public static final class xml {
        /**
         * Resurs-ID för network_config.xml
         */
        public static final int network_config = 0x7f090000;
        
        /**
         * Resurs-ID för provider_paths.xml
         */
        public static final int provider_paths = 0x7f090001;
        
        private xml() {
            // Privat konstruktor för att förhindra instansiering
        }
    }
}
