package com.cysaria.alert;

public final class R {

    private R() {
    }

    public static final class layout {

        private layout() {
        }

        public static int activity_main = 2131427358;
        public static int activity_settings = 2131427359;
        public static int activity_alarm = 2131427356;
        public static int activity_alarm_success = 2131427357;
        public static int item_storico = 2131427378;
    }

    public static final class id {

        private id() {
        }

        public static int btnSettings = 2131230827;
        public static int btnSalva = 2131230826;
        public static int rootLayout = 2131231115;
        public static int tvStato = 2131231243;
        public static int tvStatoDescrizione = 2131231244;
        public static int llStorico = 2131230985;
        public static int tvBadgeCoda = 2131231232;
        public static int ivBarcode = 2131230969;
        public static int tvBarcodeStringa = 2131231233;
        public static int tvNumero = 2131231239;
        public static int tvTipoBadge = 2131231245;
        public static int tvDescrizione = 2131231236;
        public static int tvLabelDescrizione = 2131231238;
        public static int dotSirena = 2131230890;
        public static int tvSirenaStato = 2131231242;
        public static int tvRicevuto = 2131231241;
        public static int btnPrendiInCarico = 2131230824;
        public static int btnFermaSirena = 2131230823;
        public static int tvBtnLabel = 2131231234;
        public static int rootSuccess = 2131231116;
        public static int tvNumeroConferma = 2131231240;
        public static int tvDescrizioneConferma = 2131231237;
        public static int bannerOffline = 2131230809;
        public static int ivStatoPuntino = 2131230970;
        public static int btnSvuotaStorico = 2131230828;
        public static int btnRiconnetti = 2131230825;
        public static int etServer = 2131230916;
        public static int etPorta = 2131230915;
        public static int etUtente = 2131230917;
        public static int etPassword = 2131230914;
        public static int flIcona = 2131230932;
        public static int toolbar = 2131231216;
        public static int btnVerifica = 2131230829;
        public static int cardDati = 2131230834;
        public static int rgSuono = 2131231110;
        public static int rbSuono1 = 2131231104;
        public static int rbSuono2 = 2131231105;
        public static int rbSuono3 = 2131231106;
        public static int sbVolume = 2131231122;
        public static int tvVolume = 2131231247;
        public static int scrollView = 2131231128;
        public static int llPulsanti = 2131230983;
        public static int llSirena = 2131230984;
        public static int llTipoBadge = 2131230986;
        public static int btnBack = 2131230822;
        public static int tvVersione = 2131231246;
        public static int tvBadge = 2131231231;
        public static int tvDataOra = 2131231235;
    }

    public static final class drawable {

        private drawable() {
        }

        public static int bg_stato = 2131165310;
        public static int badge_verde = 2131165307;
        public static int badge_giallo = 2131165306;
        public static int badge_blu = 2131165305;
        public static int btn_bianco = 2131165311;
        public static int btn_rosso = 2131165320;
        public static int btn_trasparente = 2131165321;
        public static int bg_btn_toolbar = 2131165309;
        public static int circle_verde = 2131165326;
        public static int circle_giallo = 2131165323;
        public static int circle_rosso = 2131165324;
        public static int circle_semi_white = 2131165325;
        public static int ic_alert_circle = 2131165332;
        public static int ic_alert_triangle = 2131165333;
        public static int ic_antenna = 2131165334;
        public static int ic_arrow_left = 2131165336;
        public static int ic_bell = 2131165337;
        public static int ic_settings = 2131165359;
        public static int ic_play = 2131165357;
        public static int ic_check = 2131165344;
        public static int ic_check_circle = 2131165345;
        public static int ic_volume_high = 2131165360;
        public static int ic_volume_low = 2131165361;
        public static int ic_volume_off = 2131165362;
        public static int circle_bg_dark = 2131165322;
        public static int input_bg = 2131165364;
        public static int bg_badge_tipo = 2131165308;
        public static int ic_notification = 2131165356;
    }

    public static final class style {

        private style() {
        }

        public static int Theme_RTAAlert = 2131821172;
    }

    public static final class mipmap {

        private mipmap() {
        }

        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;
    }

    public static final class color {

        private color() {
        }

        public static int blu_scuro = 2131034145;
        public static int rosso_scuro = 2131034878;
        public static int rosso_chiaro = 2131034877;
        public static int grigio = 2131034208;
        public static int giallo = 2131034207;
        public static int verde = 2131034892;
        public static int verde_scuro = 2131034893;
        public static int sfondo_dark = 2131034883;
        public static int card_dark = 2131034156;
    }

}
