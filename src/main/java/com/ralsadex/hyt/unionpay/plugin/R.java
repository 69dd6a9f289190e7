package com.ralsadex.hyt.unionpay.plugin;

public final class R {
    public static final class drawable {
        public static final int egame_blue_button_normal=0x7f020008;
        public static final int egame_blue_button_press=0x7f020009;
        public static final int egame_close_button_normal=0x7f02000a;
        public static final int egame_close_button_press=0x7f02000b;
        public static final int egame_fee_btn_close_selector=0x7f02000c;
        public static final int egame_fee_btn_selector=0x7f02000d;
        public static final int egame_icon_arrow=0x7f02000e;
        public static final int egame_logo_icon=0x7f02000f;
        public static final int egamewebfee_btn_green_selector=0x7f020010;
        public static final int egamewebfee_close=0x7f020011;
        public static final int egamewebfee_greenoff=0x7f020012;
        public static final int egamewebfee_greenon=0x7f020013;
        public static final int egamewebfee_input_bg=0x7f020014;
        public static final int egamewebfee_list=0x7f020015;
        public static final int egamewebfee_list_selector=0x7f020016;
        public static final int egamewebfee_listchufa=0x7f020017;
        public static final int egamewebfee_listseled=0x7f020018;
        public static final int egamewebfee_titlebar=0x7f020019;
        public static final int egamewebfee_top=0x7f02001a;
        public static final int egamewebfee_top_line=0x7f02001b;
        public static final int pop_up_box_bg=0x7f02001e;
    }
    public static final class id {
        public static final int alipay=0x7f060037;
        public static final int card_confim=0x7f060034;
        public static final int card_fifty=0x7f06002e;
        public static final int card_five_hundred=0x7f060031;
        public static final int card_hundred=0x7f06002f;
        public static final int card_number=0x7f060032;
        public static final int card_pwd=0x7f060033;
        public static final int card_ten=0x7f06002b;
        public static final int card_thirty=0x7f06002d;
        public static final int card_three_hundred=0x7f060030;
        public static final int card_twenty=0x7f06002c;
        public static final int charge_money=0x7f060027;
        public static final int close=0x7f060012;
        public static final int cm_card=0x7f060028;
        public static final int ct_card=0x7f06002a;
        public static final int cu_card=0x7f060029;
        public static final int footer=0x7f060022;
        public static final int line=0x7f060021;
        public static final int one_btn=0x7f060018;
        public static final int one_btn1=0x7f060023;
        public static final int one_btn2=0x7f060024;
        public static final int one_layout=0x7f060013;
        public static final int one_text1=0x7f060014;
        public static final int one_text2=0x7f060015;
        public static final int one_text3=0x7f060016;
        public static final int one_text4=0x7f060017;
        public static final int smspay=0x7f060035;
        public static final int szpay=0x7f060036;
        public static final int three_btn=0x7f060020;
        public static final int three_layout=0x7f06001e;
        public static final int three_text=0x7f06001f;
        public static final int title=0x7f060011;
        public static final int two_btn=0x7f060026;
        public static final int two_btn1=0x7f06001c;
        public static final int two_btn2=0x7f06001d;
        public static final int two_layout=0x7f060019;
        public static final int two_text=0x7f060025;
        public static final int two_text1=0x7f06001a;
        public static final int two_text2=0x7f06001b;
    }
    public static final class layout {
        public static final int egame_fee_layout=0x7f030001;
        public static final int egame_fee_one_confirm_layout=0x7f030002;
        public static final int egameonlinefee=0x7f030003;
        public static final int egameonlinepaylist=0x7f030004;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f040001;
        public static final int AppTheme=0x7f040002;
        public static final int egame_dialog_theme=0x7f040000;
    }
}
