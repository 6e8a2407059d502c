package me.dm7.barcodescanner.zbar;

public final class R {
    private R() {}
    public static final class attr {
        public static final int borderAlpha=0x7f03003b;
        public static final int borderColor=0x7f03003c;
        public static final int borderLength=0x7f03003d;
        public static final int borderWidth=0x7f03003e;
        public static final int cornerRadius=0x7f030073;
        public static final int finderOffset=0x7f0300cf;
        public static final int laserColor=0x7f0300f3;
        public static final int laserEnabled=0x7f0300f4;
        public static final int maskColor=0x7f030111;
        public static final int roundedCorner=0x7f030134;
        public static final int shouldScaleToFill=0x7f030141;
        public static final int squaredFinder=0x7f03014d;

        private attr() {}
    }
    public static final class color {
        public static final int viewfinder_border=0x7f050097;
        public static final int viewfinder_laser=0x7f050098;
        public static final int viewfinder_mask=0x7f050099;

        private color() {}
    }
    public static final class integer {
        public static final int viewfinder_border_length=0x7f09000b;
        public static final int viewfinder_border_width=0x7f09000c;

        private integer() {}
    }
    public static final class styleable {
        
        public static final int BarcodeScannerView_borderAlpha = 0;
        
        public static final int BarcodeScannerView_borderColor = 1;
        
        public static final int BarcodeScannerView_borderLength = 2;
        
        public static final int BarcodeScannerView_borderWidth = 3;
        
        public static final int BarcodeScannerView_cornerRadius = 4;
        
        public static final int BarcodeScannerView_finderOffset = 5;
        
        public static final int BarcodeScannerView_laserColor = 6;
        
        public static final int BarcodeScannerView_laserEnabled = 7;
        
        public static final int BarcodeScannerView_maskColor = 8;
        
        public static final int BarcodeScannerView_roundedCorner = 9;
        
        public static final int BarcodeScannerView_shouldScaleToFill = 10;
        
        public static final int BarcodeScannerView_squaredFinder = 11;
        public static final int[] BarcodeScannerView = {
            0x7f03003b, 0x7f03003c, 0x7f03003d, 0x7f03003e,
            0x7f030073, 0x7f0300cf, 0x7f0300f3, 0x7f0300f4,
            0x7f030111, 0x7f030134, 0x7f030141, 0x7f03014d
        };

        private styleable() {}
    }
}
