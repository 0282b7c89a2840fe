/*
 * Runs a startup splash and then the side-scrolling map scene of the game. The MIDlet constructor
 * decrypts the embedded byte table into twenty check strings and a splash image. run() then
 * repaints for 32 slots of 64 ms while paint unscrambles one string per call, and afterwards
 * enable() lets now() and openResource return real values before Main takes over. The scene half
 * loads a map from text configs into tile, back, actor and front layers. render then advances
 * sprites, camera, event triggers and their scripts each frame before drawing the layers and HUD.
 * Most methods first compare a stored check value with hashString of a stringTable entry minus
 * timeBase and return at once on a mismatch.
 */
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.midlet.MIDlet;

/**
 * Extends Canvas for drawing and key events. It listens to MMAPI Player events so the scene music
 * can start again after a track ends. It implements Runnable for the timed splash loop that start2
 * launches on its own thread.
 */
public final class GameCanvas2
extends Canvas
implements PlayerListener,
Runnable {
    /**
     * Holds the twenty strings that the check fields are compared against. initStrings first
     * stores the decimal text of twenty big-endian ints read from payload offsets 0 to 76. Each
     * paint call before enable() then passes one entry through unscramble, so the value a check
     * reads depends on whether paint has already rewritten that entry.
     */
    private static String[] stringTable = new String[20];
    /**
     * Encrypted input for decryptData. initStrings replaces it with the decrypted payload and then
     * sets it to null, so a second loadData call fails inside the try block and returns null.
     */
    private static byte[] data = new byte[2110];
    private static int stringIndex = 0;

    static {
        // Fills all 2110 bytes of the table at class load. decryptData needs at least 36 bytes and
        // a first byte equal to magicByte. With this length the RC4 output covers 2102 bytes, of
        // which the last 20 are the SHA-1 tag and 2074 are copied out as payload.
        GameCanvas2.data[0] = 2;
        GameCanvas2.data[1] = -68;
        GameCanvas2.data[2] = -5;
        GameCanvas2.data[3] = -98;
        GameCanvas2.data[4] = -80;
        GameCanvas2.data[5] = -127;
        GameCanvas2.data[6] = 48;
        GameCanvas2.data[7] = 70;
        GameCanvas2.data[8] = -125;
        GameCanvas2.data[9] = 39;
        GameCanvas2.data[10] = -57;
        GameCanvas2.data[11] = 95;
        GameCanvas2.data[12] = -76;
        GameCanvas2.data[13] = 64;
        GameCanvas2.data[14] = -2;
        GameCanvas2.data[15] = 7;
        GameCanvas2.data[16] = 117;
        GameCanvas2.data[17] = 82;
        GameCanvas2.data[18] = 5;
        GameCanvas2.data[19] = -18;
        GameCanvas2.data[20] = -37;
        GameCanvas2.data[21] = -106;
        GameCanvas2.data[22] = -12;
        GameCanvas2.data[23] = -119;
        GameCanvas2.data[24] = 36;
        GameCanvas2.data[25] = -53;
        GameCanvas2.data[26] = -3;
        GameCanvas2.data[27] = -31;
        GameCanvas2.data[28] = -52;
        GameCanvas2.data[29] = 77;
        GameCanvas2.data[30] = 119;
        GameCanvas2.data[31] = 98;
        GameCanvas2.data[32] = -30;
        GameCanvas2.data[33] = 45;
        GameCanvas2.data[34] = 109;
        GameCanvas2.data[35] = 106;
        GameCanvas2.data[36] = 123;
        GameCanvas2.data[37] = -56;
        GameCanvas2.data[38] = -3;
        GameCanvas2.data[39] = -104;
        GameCanvas2.data[40] = 19;
        GameCanvas2.data[41] = -49;
        GameCanvas2.data[42] = -22;
        GameCanvas2.data[43] = 108;
        GameCanvas2.data[44] = -1;
        GameCanvas2.data[45] = 52;
        GameCanvas2.data[46] = -1;
        GameCanvas2.data[47] = -93;
        GameCanvas2.data[48] = -70;
        GameCanvas2.data[49] = -73;
        GameCanvas2.data[50] = 87;
        GameCanvas2.data[51] = 52;
        GameCanvas2.data[52] = -10;
        GameCanvas2.data[53] = 61;
        GameCanvas2.data[54] = 59;
        GameCanvas2.data[55] = 26;
        GameCanvas2.data[56] = 1;
        GameCanvas2.data[57] = -25;
        GameCanvas2.data[58] = -67;
        GameCanvas2.data[59] = -36;
        GameCanvas2.data[60] = -95;
        GameCanvas2.data[61] = -70;
        GameCanvas2.data[62] = -13;
        GameCanvas2.data[63] = 60;
        GameCanvas2.data[64] = 8;
        GameCanvas2.data[65] = 51;
        GameCanvas2.data[66] = -108;
        GameCanvas2.data[67] = -44;
        GameCanvas2.data[68] = -22;
        GameCanvas2.data[69] = 65;
        GameCanvas2.data[70] = 45;
        GameCanvas2.data[71] = -88;
        GameCanvas2.data[72] = -48;
        GameCanvas2.data[73] = -15;
        GameCanvas2.data[74] = 44;
        GameCanvas2.data[75] = 36;
        GameCanvas2.data[76] = 87;
        GameCanvas2.data[77] = 54;
        GameCanvas2.data[78] = 7;
        GameCanvas2.data[79] = -125;
        GameCanvas2.data[80] = 98;
        GameCanvas2.data[81] = 54;
        GameCanvas2.data[82] = -75;
        GameCanvas2.data[83] = 93;
        GameCanvas2.data[84] = -119;
        GameCanvas2.data[85] = 83;
        GameCanvas2.data[86] = 68;
        GameCanvas2.data[87] = -79;
        GameCanvas2.data[88] = 55;
        GameCanvas2.data[89] = 54;
        GameCanvas2.data[90] = -113;
        GameCanvas2.data[91] = -110;
        GameCanvas2.data[92] = -39;
        GameCanvas2.data[93] = -73;
        GameCanvas2.data[94] = 104;
        GameCanvas2.data[95] = -47;
        GameCanvas2.data[96] = -9;
        GameCanvas2.data[97] = 43;
        GameCanvas2.data[98] = 79;
        GameCanvas2.data[99] = 85;
        GameCanvas2.data[100] = 3;
        GameCanvas2.data[101] = -125;
        GameCanvas2.data[102] = 124;
        GameCanvas2.data[103] = 60;
        GameCanvas2.data[104] = 117;
        GameCanvas2.data[105] = 4;
        GameCanvas2.data[106] = -42;
        GameCanvas2.data[107] = 52;
        GameCanvas2.data[108] = -9;
        GameCanvas2.data[109] = -30;
        GameCanvas2.data[110] = 5;
        GameCanvas2.data[111] = 45;
        GameCanvas2.data[112] = 16;
        GameCanvas2.data[113] = 127;
        GameCanvas2.data[114] = 88;
        GameCanvas2.data[115] = -11;
        GameCanvas2.data[116] = 123;
        GameCanvas2.data[117] = -67;
        GameCanvas2.data[118] = -35;
        GameCanvas2.data[119] = 45;
        GameCanvas2.data[120] = -119;
        GameCanvas2.data[121] = 31;
        GameCanvas2.data[122] = -115;
        GameCanvas2.data[123] = 29;
        GameCanvas2.data[124] = 48;
        GameCanvas2.data[125] = -128;
        GameCanvas2.data[126] = 58;
        GameCanvas2.data[127] = 3;
        GameCanvas2.data[128] = -122;
        GameCanvas2.data[129] = 10;
        GameCanvas2.data[130] = -95;
        GameCanvas2.data[131] = -22;
        GameCanvas2.data[132] = 103;
        GameCanvas2.data[133] = -35;
        GameCanvas2.data[134] = 69;
        GameCanvas2.data[135] = -119;
        GameCanvas2.data[136] = -127;
        GameCanvas2.data[137] = 48;
        GameCanvas2.data[138] = 126;
        GameCanvas2.data[139] = 73;
        GameCanvas2.data[140] = 11;
        GameCanvas2.data[141] = 81;
        GameCanvas2.data[142] = -97;
        GameCanvas2.data[143] = -115;
        GameCanvas2.data[144] = 52;
        GameCanvas2.data[145] = -28;
        GameCanvas2.data[146] = -112;
        GameCanvas2.data[147] = 92;
        GameCanvas2.data[148] = -116;
        GameCanvas2.data[149] = -119;
        GameCanvas2.data[150] = -12;
        GameCanvas2.data[151] = 63;
        GameCanvas2.data[152] = 37;
        GameCanvas2.data[153] = -113;
        GameCanvas2.data[154] = -128;
        GameCanvas2.data[155] = 111;
        GameCanvas2.data[156] = 20;
        GameCanvas2.data[157] = -89;
        GameCanvas2.data[158] = 124;
        GameCanvas2.data[159] = -59;
        GameCanvas2.data[160] = 93;
        GameCanvas2.data[161] = -37;
        GameCanvas2.data[162] = -76;
        GameCanvas2.data[163] = -63;
        GameCanvas2.data[164] = 87;
        GameCanvas2.data[165] = -123;
        GameCanvas2.data[166] = 96;
        GameCanvas2.data[167] = -102;
        GameCanvas2.data[168] = -73;
        GameCanvas2.data[169] = -22;
        GameCanvas2.data[170] = -26;
        GameCanvas2.data[171] = 31;
        GameCanvas2.data[172] = 57;
        GameCanvas2.data[173] = -14;
        GameCanvas2.data[174] = -70;
        GameCanvas2.data[175] = 87;
        GameCanvas2.data[176] = 121;
        GameCanvas2.data[177] = 26;
        GameCanvas2.data[178] = -59;
        GameCanvas2.data[179] = -103;
        GameCanvas2.data[180] = 34;
        GameCanvas2.data[181] = -112;
        GameCanvas2.data[182] = 79;
        GameCanvas2.data[183] = 28;
        GameCanvas2.data[184] = 18;
        GameCanvas2.data[185] = 56;
        GameCanvas2.data[186] = -46;
        GameCanvas2.data[187] = 124;
        GameCanvas2.data[188] = -44;
        GameCanvas2.data[189] = 89;
        GameCanvas2.data[190] = 127;
        GameCanvas2.data[191] = 100;
        GameCanvas2.data[192] = -51;
        GameCanvas2.data[193] = 123;
        GameCanvas2.data[194] = -7;
        GameCanvas2.data[195] = -75;
        GameCanvas2.data[196] = -85;
        GameCanvas2.data[197] = 51;
        GameCanvas2.data[198] = -117;
        GameCanvas2.data[199] = 27;
        GameCanvas2.data[200] = 41;
        GameCanvas2.data[201] = 29;
        GameCanvas2.data[202] = 105;
        GameCanvas2.data[203] = -8;
        GameCanvas2.data[204] = 7;
        GameCanvas2.data[205] = -18;
        GameCanvas2.data[206] = 36;
        GameCanvas2.data[207] = 86;
        GameCanvas2.data[208] = 55;
        GameCanvas2.data[209] = -19;
        GameCanvas2.data[210] = 13;
        GameCanvas2.data[211] = -40;
        GameCanvas2.data[212] = 11;
        GameCanvas2.data[213] = 91;
        GameCanvas2.data[214] = -12;
        GameCanvas2.data[215] = -19;
        GameCanvas2.data[216] = -108;
        GameCanvas2.data[217] = 100;
        GameCanvas2.data[218] = -117;
        GameCanvas2.data[219] = 48;
        GameCanvas2.data[220] = 61;
        GameCanvas2.data[221] = -119;
        GameCanvas2.data[222] = 61;
        GameCanvas2.data[223] = 87;
        GameCanvas2.data[224] = 80;
        GameCanvas2.data[225] = -40;
        GameCanvas2.data[226] = 6;
        GameCanvas2.data[227] = 117;
        GameCanvas2.data[228] = 91;
        GameCanvas2.data[229] = -49;
        GameCanvas2.data[230] = 122;
        GameCanvas2.data[231] = -124;
        GameCanvas2.data[232] = -57;
        GameCanvas2.data[233] = 1;
        GameCanvas2.data[234] = -18;
        GameCanvas2.data[235] = -45;
        GameCanvas2.data[236] = 62;
        GameCanvas2.data[237] = 127;
        GameCanvas2.data[238] = 41;
        GameCanvas2.data[239] = 55;
        GameCanvas2.data[240] = 107;
        GameCanvas2.data[241] = 117;
        GameCanvas2.data[242] = -112;
        GameCanvas2.data[243] = 66;
        GameCanvas2.data[244] = 114;
        GameCanvas2.data[245] = -7;
        GameCanvas2.data[246] = 79;
        GameCanvas2.data[247] = -57;
        GameCanvas2.data[248] = -92;
        GameCanvas2.data[249] = 71;
        GameCanvas2.data[250] = -123;
        GameCanvas2.data[251] = -110;
        GameCanvas2.data[252] = -41;
        GameCanvas2.data[253] = -14;
        GameCanvas2.data[254] = -31;
        GameCanvas2.data[255] = 126;
        GameCanvas2.data[256] = 111;
        GameCanvas2.data[257] = 97;
        GameCanvas2.data[258] = 118;
        GameCanvas2.data[259] = 22;
        GameCanvas2.data[260] = -68;
        GameCanvas2.data[261] = -75;
        GameCanvas2.data[262] = -67;
        GameCanvas2.data[263] = 0;
        GameCanvas2.data[264] = 30;
        GameCanvas2.data[265] = -74;
        GameCanvas2.data[266] = -16;
        GameCanvas2.data[267] = 33;
        GameCanvas2.data[268] = -114;
        GameCanvas2.data[269] = 51;
        GameCanvas2.data[270] = 22;
        GameCanvas2.data[271] = -20;
        GameCanvas2.data[272] = -120;
        GameCanvas2.data[273] = -91;
        GameCanvas2.data[274] = -37;
        GameCanvas2.data[275] = 48;
        GameCanvas2.data[276] = 126;
        GameCanvas2.data[277] = 104;
        GameCanvas2.data[278] = -17;
        GameCanvas2.data[279] = -8;
        GameCanvas2.data[280] = 36;
        GameCanvas2.data[281] = 91;
        GameCanvas2.data[282] = -6;
        GameCanvas2.data[283] = 43;
        GameCanvas2.data[284] = -11;
        GameCanvas2.data[285] = 33;
        GameCanvas2.data[286] = 116;
        GameCanvas2.data[287] = -3;
        GameCanvas2.data[288] = 28;
        GameCanvas2.data[289] = 0;
        GameCanvas2.data[290] = 87;
        GameCanvas2.data[291] = 88;
        GameCanvas2.data[292] = -38;
        GameCanvas2.data[293] = -27;
        GameCanvas2.data[294] = 26;
        GameCanvas2.data[295] = 50;
        GameCanvas2.data[296] = -19;
        GameCanvas2.data[297] = -67;
        GameCanvas2.data[298] = 48;
        GameCanvas2.data[299] = -119;
        GameCanvas2.data[300] = 124;
        GameCanvas2.data[301] = 2;
        GameCanvas2.data[302] = 113;
        GameCanvas2.data[303] = -85;
        GameCanvas2.data[304] = 66;
        GameCanvas2.data[305] = 75;
        GameCanvas2.data[306] = -22;
        GameCanvas2.data[307] = 95;
        GameCanvas2.data[308] = -40;
        GameCanvas2.data[309] = -32;
        GameCanvas2.data[310] = -86;
        GameCanvas2.data[311] = -88;
        GameCanvas2.data[312] = 64;
        GameCanvas2.data[313] = -105;
        GameCanvas2.data[314] = 92;
        GameCanvas2.data[315] = -101;
        GameCanvas2.data[316] = 67;
        GameCanvas2.data[317] = -21;
        GameCanvas2.data[318] = -4;
        GameCanvas2.data[319] = -23;
        GameCanvas2.data[320] = -125;
        GameCanvas2.data[321] = 38;
        GameCanvas2.data[322] = 4;
        GameCanvas2.data[323] = -54;
        GameCanvas2.data[324] = -14;
        GameCanvas2.data[325] = -13;
        GameCanvas2.data[326] = 61;
        GameCanvas2.data[327] = 34;
        GameCanvas2.data[328] = -126;
        GameCanvas2.data[329] = -98;
        GameCanvas2.data[330] = 12;
        GameCanvas2.data[331] = 1;
        GameCanvas2.data[332] = 12;
        GameCanvas2.data[333] = -126;
        GameCanvas2.data[334] = 43;
        GameCanvas2.data[335] = 66;
        GameCanvas2.data[336] = -93;
        GameCanvas2.data[337] = 24;
        GameCanvas2.data[338] = 112;
        GameCanvas2.data[339] = -101;
        GameCanvas2.data[340] = 74;
        GameCanvas2.data[341] = 126;
        GameCanvas2.data[342] = 42;
        GameCanvas2.data[343] = 44;
        GameCanvas2.data[344] = -64;
        GameCanvas2.data[345] = -110;
        GameCanvas2.data[346] = -97;
        GameCanvas2.data[347] = 19;
        GameCanvas2.data[348] = -104;
        GameCanvas2.data[349] = 85;
        GameCanvas2.data[350] = 29;
        GameCanvas2.data[351] = 2;
        GameCanvas2.data[352] = -124;
        GameCanvas2.data[353] = -106;
        GameCanvas2.data[354] = -57;
        GameCanvas2.data[355] = -50;
        GameCanvas2.data[356] = 86;
        GameCanvas2.data[357] = -127;
        GameCanvas2.data[358] = -114;
        GameCanvas2.data[359] = -3;
        GameCanvas2.data[360] = -74;
        GameCanvas2.data[361] = -72;
        GameCanvas2.data[362] = -91;
        GameCanvas2.data[363] = 97;
        GameCanvas2.data[364] = 88;
        GameCanvas2.data[365] = 127;
        GameCanvas2.data[366] = 16;
        GameCanvas2.data[367] = 27;
        GameCanvas2.data[368] = -58;
        GameCanvas2.data[369] = 115;
        GameCanvas2.data[370] = 63;
        GameCanvas2.data[371] = -92;
        GameCanvas2.data[372] = -125;
        GameCanvas2.data[373] = 107;
        GameCanvas2.data[374] = -126;
        GameCanvas2.data[375] = -18;
        GameCanvas2.data[376] = -4;
        GameCanvas2.data[377] = 54;
        GameCanvas2.data[378] = 86;
        GameCanvas2.data[379] = -18;
        GameCanvas2.data[380] = -33;
        GameCanvas2.data[381] = 115;
        GameCanvas2.data[382] = -67;
        GameCanvas2.data[383] = 100;
        GameCanvas2.data[384] = -26;
        GameCanvas2.data[385] = 104;
        GameCanvas2.data[386] = -79;
        GameCanvas2.data[387] = -126;
        GameCanvas2.data[388] = -6;
        GameCanvas2.data[389] = 97;
        GameCanvas2.data[390] = 61;
        GameCanvas2.data[391] = -6;
        GameCanvas2.data[392] = -91;
        GameCanvas2.data[393] = -75;
        GameCanvas2.data[394] = -38;
        GameCanvas2.data[395] = -41;
        GameCanvas2.data[396] = 34;
        GameCanvas2.data[397] = 83;
        GameCanvas2.data[398] = -96;
        GameCanvas2.data[399] = 86;
        GameCanvas2.data[400] = -115;
        GameCanvas2.data[401] = 92;
        GameCanvas2.data[402] = 63;
        GameCanvas2.data[403] = 127;
        GameCanvas2.data[404] = -92;
        GameCanvas2.data[405] = 2;
        GameCanvas2.data[406] = -19;
        GameCanvas2.data[407] = -36;
        GameCanvas2.data[408] = 15;
        GameCanvas2.data[409] = -89;
        GameCanvas2.data[410] = -114;
        GameCanvas2.data[411] = 97;
        GameCanvas2.data[412] = 118;
        GameCanvas2.data[413] = -68;
        GameCanvas2.data[414] = -30;
        GameCanvas2.data[415] = 59;
        GameCanvas2.data[416] = -3;
        GameCanvas2.data[417] = -107;
        GameCanvas2.data[418] = -89;
        GameCanvas2.data[419] = 91;
        GameCanvas2.data[420] = 126;
        GameCanvas2.data[421] = -13;
        GameCanvas2.data[422] = 10;
        GameCanvas2.data[423] = -127;
        GameCanvas2.data[424] = -36;
        GameCanvas2.data[425] = 81;
        GameCanvas2.data[426] = 25;
        GameCanvas2.data[427] = 58;
        GameCanvas2.data[428] = 51;
        GameCanvas2.data[429] = 87;
        GameCanvas2.data[430] = -30;
        GameCanvas2.data[431] = 7;
        GameCanvas2.data[432] = -18;
        GameCanvas2.data[433] = 17;
        GameCanvas2.data[434] = -65;
        GameCanvas2.data[435] = 78;
        GameCanvas2.data[436] = -35;
        GameCanvas2.data[437] = 95;
        GameCanvas2.data[438] = 91;
        GameCanvas2.data[439] = -35;
        GameCanvas2.data[440] = 20;
        GameCanvas2.data[441] = 103;
        GameCanvas2.data[442] = 91;
        GameCanvas2.data[443] = 60;
        GameCanvas2.data[444] = 120;
        GameCanvas2.data[445] = -122;
        GameCanvas2.data[446] = -30;
        GameCanvas2.data[447] = 11;
        GameCanvas2.data[448] = -95;
        GameCanvas2.data[449] = -75;
        GameCanvas2.data[450] = -41;
        GameCanvas2.data[451] = 114;
        GameCanvas2.data[452] = 18;
        GameCanvas2.data[453] = -124;
        GameCanvas2.data[454] = 93;
        GameCanvas2.data[455] = 22;
        GameCanvas2.data[456] = -4;
        GameCanvas2.data[457] = 116;
        GameCanvas2.data[458] = 92;
        GameCanvas2.data[459] = 18;
        GameCanvas2.data[460] = -80;
        GameCanvas2.data[461] = 68;
        GameCanvas2.data[462] = 18;
        GameCanvas2.data[463] = -23;
        GameCanvas2.data[464] = 56;
        GameCanvas2.data[465] = 42;
        GameCanvas2.data[466] = 21;
        GameCanvas2.data[467] = -17;
        GameCanvas2.data[468] = -49;
        GameCanvas2.data[469] = -96;
        GameCanvas2.data[470] = -8;
        GameCanvas2.data[471] = 101;
        GameCanvas2.data[472] = 61;
        GameCanvas2.data[473] = 80;
        GameCanvas2.data[474] = -97;
        GameCanvas2.data[475] = -105;
        GameCanvas2.data[476] = 39;
        GameCanvas2.data[477] = -61;
        GameCanvas2.data[478] = -1;
        GameCanvas2.data[479] = -66;
        GameCanvas2.data[480] = -58;
        GameCanvas2.data[481] = -48;
        GameCanvas2.data[482] = 46;
        GameCanvas2.data[483] = -9;
        GameCanvas2.data[484] = -58;
        GameCanvas2.data[485] = 50;
        GameCanvas2.data[486] = -28;
        GameCanvas2.data[487] = 15;
        GameCanvas2.data[488] = 93;
        GameCanvas2.data[489] = 44;
        GameCanvas2.data[490] = 59;
        GameCanvas2.data[491] = -17;
        GameCanvas2.data[492] = 19;
        GameCanvas2.data[493] = 48;
        GameCanvas2.data[494] = -113;
        GameCanvas2.data[495] = -47;
        GameCanvas2.data[496] = -2;
        GameCanvas2.data[497] = 112;
        GameCanvas2.data[498] = -6;
        GameCanvas2.data[499] = -72;
        GameCanvas2.data[500] = -45;
        GameCanvas2.data[501] = -20;
        GameCanvas2.data[502] = -35;
        GameCanvas2.data[503] = -111;
        GameCanvas2.data[504] = 65;
        GameCanvas2.data[505] = 105;
        GameCanvas2.data[506] = -39;
        GameCanvas2.data[507] = 56;
        GameCanvas2.data[508] = -120;
        GameCanvas2.data[509] = -105;
        GameCanvas2.data[510] = 29;
        GameCanvas2.data[511] = 77;
        GameCanvas2.data[512] = -69;
        GameCanvas2.data[513] = 39;
        GameCanvas2.data[514] = -119;
        GameCanvas2.data[515] = -119;
        GameCanvas2.data[516] = -18;
        GameCanvas2.data[517] = 57;
        GameCanvas2.data[518] = -96;
        GameCanvas2.data[519] = 85;
        GameCanvas2.data[520] = -99;
        GameCanvas2.data[521] = -101;
        GameCanvas2.data[522] = 28;
        GameCanvas2.data[523] = 91;
        GameCanvas2.data[524] = 85;
        GameCanvas2.data[525] = -120;
        GameCanvas2.data[526] = -117;
        GameCanvas2.data[527] = 22;
        GameCanvas2.data[528] = -104;
        GameCanvas2.data[529] = -12;
        GameCanvas2.data[530] = -52;
        GameCanvas2.data[531] = -109;
        GameCanvas2.data[532] = -113;
        GameCanvas2.data[533] = 23;
        GameCanvas2.data[534] = -101;
        GameCanvas2.data[535] = -26;
        GameCanvas2.data[536] = -25;
        GameCanvas2.data[537] = -75;
        GameCanvas2.data[538] = -12;
        GameCanvas2.data[539] = -13;
        GameCanvas2.data[540] = 9;
        GameCanvas2.data[541] = -97;
        GameCanvas2.data[542] = 27;
        GameCanvas2.data[543] = 73;
        GameCanvas2.data[544] = -35;
        GameCanvas2.data[545] = -89;
        GameCanvas2.data[546] = 97;
        GameCanvas2.data[547] = 1;
        GameCanvas2.data[548] = 35;
        GameCanvas2.data[549] = 5;
        GameCanvas2.data[550] = -75;
        GameCanvas2.data[551] = -27;
        GameCanvas2.data[552] = 10;
        GameCanvas2.data[553] = 100;
        GameCanvas2.data[554] = -100;
        GameCanvas2.data[555] = 116;
        GameCanvas2.data[556] = -10;
        GameCanvas2.data[557] = -56;
        GameCanvas2.data[558] = -123;
        GameCanvas2.data[559] = -113;
        GameCanvas2.data[560] = 5;
        GameCanvas2.data[561] = 48;
        GameCanvas2.data[562] = -67;
        GameCanvas2.data[563] = -124;
        GameCanvas2.data[564] = 84;
        GameCanvas2.data[565] = 29;
        GameCanvas2.data[566] = 54;
        GameCanvas2.data[567] = -103;
        GameCanvas2.data[568] = 74;
        GameCanvas2.data[569] = 113;
        GameCanvas2.data[570] = 83;
        GameCanvas2.data[571] = 82;
        GameCanvas2.data[572] = -78;
        GameCanvas2.data[573] = 26;
        GameCanvas2.data[574] = -85;
        GameCanvas2.data[575] = 122;
        GameCanvas2.data[576] = -48;
        GameCanvas2.data[577] = 101;
        GameCanvas2.data[578] = -105;
        GameCanvas2.data[579] = 46;
        GameCanvas2.data[580] = -91;
        GameCanvas2.data[581] = -98;
        GameCanvas2.data[582] = 92;
        GameCanvas2.data[583] = -116;
        GameCanvas2.data[584] = -17;
        GameCanvas2.data[585] = 30;
        GameCanvas2.data[586] = 16;
        GameCanvas2.data[587] = 126;
        GameCanvas2.data[588] = -84;
        GameCanvas2.data[589] = 82;
        GameCanvas2.data[590] = -78;
        GameCanvas2.data[591] = 7;
        GameCanvas2.data[592] = 70;
        GameCanvas2.data[593] = -88;
        GameCanvas2.data[594] = 69;
        GameCanvas2.data[595] = 32;
        GameCanvas2.data[596] = -87;
        GameCanvas2.data[597] = 47;
        GameCanvas2.data[598] = -5;
        GameCanvas2.data[599] = 84;
        GameCanvas2.data[600] = 99;
        GameCanvas2.data[601] = -76;
        GameCanvas2.data[602] = -36;
        GameCanvas2.data[603] = -62;
        GameCanvas2.data[604] = -28;
        GameCanvas2.data[605] = -70;
        GameCanvas2.data[606] = -96;
        GameCanvas2.data[607] = -104;
        GameCanvas2.data[608] = 6;
        GameCanvas2.data[609] = -42;
        GameCanvas2.data[610] = -99;
        GameCanvas2.data[611] = 26;
        GameCanvas2.data[612] = -28;
        GameCanvas2.data[613] = -22;
        GameCanvas2.data[614] = -124;
        GameCanvas2.data[615] = -82;
        GameCanvas2.data[616] = 63;
        GameCanvas2.data[617] = 25;
        GameCanvas2.data[618] = -19;
        GameCanvas2.data[619] = 123;
        GameCanvas2.data[620] = -41;
        GameCanvas2.data[621] = 68;
        GameCanvas2.data[622] = 63;
        GameCanvas2.data[623] = -22;
        GameCanvas2.data[624] = 70;
        GameCanvas2.data[625] = -3;
        GameCanvas2.data[626] = -35;
        GameCanvas2.data[627] = -39;
        GameCanvas2.data[628] = -127;
        GameCanvas2.data[629] = 17;
        GameCanvas2.data[630] = 106;
        GameCanvas2.data[631] = 74;
        GameCanvas2.data[632] = -112;
        GameCanvas2.data[633] = 36;
        GameCanvas2.data[634] = -124;
        GameCanvas2.data[635] = 42;
        GameCanvas2.data[636] = 54;
        GameCanvas2.data[637] = -103;
        GameCanvas2.data[638] = 55;
        GameCanvas2.data[639] = -10;
        GameCanvas2.data[640] = 96;
        GameCanvas2.data[641] = -11;
        GameCanvas2.data[642] = 47;
        GameCanvas2.data[643] = 13;
        GameCanvas2.data[644] = 0;
        GameCanvas2.data[645] = 1;
        GameCanvas2.data[646] = -113;
        GameCanvas2.data[647] = 2;
        GameCanvas2.data[648] = 7;
        GameCanvas2.data[649] = 127;
        GameCanvas2.data[650] = 67;
        GameCanvas2.data[651] = -107;
        GameCanvas2.data[652] = -108;
        GameCanvas2.data[653] = -29;
        GameCanvas2.data[654] = 75;
        GameCanvas2.data[655] = -73;
        GameCanvas2.data[656] = -4;
        GameCanvas2.data[657] = 100;
        GameCanvas2.data[658] = 31;
        GameCanvas2.data[659] = -69;
        GameCanvas2.data[660] = 66;
        GameCanvas2.data[661] = 116;
        GameCanvas2.data[662] = 81;
        GameCanvas2.data[663] = -47;
        GameCanvas2.data[664] = -75;
        GameCanvas2.data[665] = -52;
        GameCanvas2.data[666] = -59;
        GameCanvas2.data[667] = -114;
        GameCanvas2.data[668] = -26;
        GameCanvas2.data[669] = -35;
        GameCanvas2.data[670] = -121;
        GameCanvas2.data[671] = -93;
        GameCanvas2.data[672] = 2;
        GameCanvas2.data[673] = 27;
        GameCanvas2.data[674] = -26;
        GameCanvas2.data[675] = 10;
        GameCanvas2.data[676] = -111;
        GameCanvas2.data[677] = -90;
        GameCanvas2.data[678] = 126;
        GameCanvas2.data[679] = 126;
        GameCanvas2.data[680] = -6;
        GameCanvas2.data[681] = 20;
        GameCanvas2.data[682] = 103;
        GameCanvas2.data[683] = -103;
        GameCanvas2.data[684] = -34;
        GameCanvas2.data[685] = 79;
        GameCanvas2.data[686] = -8;
        GameCanvas2.data[687] = -10;
        GameCanvas2.data[688] = -57;
        GameCanvas2.data[689] = 6;
        GameCanvas2.data[690] = -77;
        GameCanvas2.data[691] = -17;
        GameCanvas2.data[692] = -75;
        GameCanvas2.data[693] = 118;
        GameCanvas2.data[694] = 95;
        GameCanvas2.data[695] = 120;
        GameCanvas2.data[696] = -17;
        GameCanvas2.data[697] = -45;
        GameCanvas2.data[698] = 48;
        GameCanvas2.data[699] = 124;
        GameCanvas2.data[700] = -62;
        GameCanvas2.data[701] = -97;
        GameCanvas2.data[702] = -96;
        GameCanvas2.data[703] = -41;
        GameCanvas2.data[704] = -113;
        GameCanvas2.data[705] = 75;
        GameCanvas2.data[706] = -97;
        GameCanvas2.data[707] = -32;
        GameCanvas2.data[708] = -65;
        GameCanvas2.data[709] = 32;
        GameCanvas2.data[710] = -117;
        GameCanvas2.data[711] = 87;
        GameCanvas2.data[712] = 54;
        GameCanvas2.data[713] = -41;
        GameCanvas2.data[714] = 43;
        GameCanvas2.data[715] = -97;
        GameCanvas2.data[716] = -75;
        GameCanvas2.data[717] = 32;
        GameCanvas2.data[718] = 118;
        GameCanvas2.data[719] = -43;
        GameCanvas2.data[720] = -125;
        GameCanvas2.data[721] = -79;
        GameCanvas2.data[722] = 30;
        GameCanvas2.data[723] = -94;
        GameCanvas2.data[724] = 20;
        GameCanvas2.data[725] = 30;
        GameCanvas2.data[726] = -51;
        GameCanvas2.data[727] = 22;
        GameCanvas2.data[728] = 83;
        GameCanvas2.data[729] = -51;
        GameCanvas2.data[730] = 69;
        GameCanvas2.data[731] = 38;
        GameCanvas2.data[732] = -102;
        GameCanvas2.data[733] = -32;
        GameCanvas2.data[734] = -87;
        GameCanvas2.data[735] = 29;
        GameCanvas2.data[736] = -36;
        GameCanvas2.data[737] = -31;
        GameCanvas2.data[738] = 59;
        GameCanvas2.data[739] = -80;
        GameCanvas2.data[740] = -34;
        GameCanvas2.data[741] = 44;
        GameCanvas2.data[742] = 16;
        GameCanvas2.data[743] = 79;
        GameCanvas2.data[744] = -70;
        GameCanvas2.data[745] = 48;
        GameCanvas2.data[746] = 3;
        GameCanvas2.data[747] = -98;
        GameCanvas2.data[748] = -12;
        GameCanvas2.data[749] = -13;
        GameCanvas2.data[750] = 74;
        GameCanvas2.data[751] = -18;
        GameCanvas2.data[752] = -99;
        GameCanvas2.data[753] = -124;
        GameCanvas2.data[754] = 119;
        GameCanvas2.data[755] = -115;
        GameCanvas2.data[756] = -43;
        GameCanvas2.data[757] = -47;
        GameCanvas2.data[758] = 109;
        GameCanvas2.data[759] = -62;
        GameCanvas2.data[760] = 104;
        GameCanvas2.data[761] = 51;
        GameCanvas2.data[762] = -9;
        GameCanvas2.data[763] = 83;
        GameCanvas2.data[764] = -10;
        GameCanvas2.data[765] = 21;
        GameCanvas2.data[766] = -114;
        GameCanvas2.data[767] = -101;
        GameCanvas2.data[768] = -24;
        GameCanvas2.data[769] = 48;
        GameCanvas2.data[770] = 25;
        GameCanvas2.data[771] = 98;
        GameCanvas2.data[772] = -2;
        GameCanvas2.data[773] = 89;
        GameCanvas2.data[774] = 89;
        GameCanvas2.data[775] = 127;
        GameCanvas2.data[776] = 47;
        GameCanvas2.data[777] = -75;
        GameCanvas2.data[778] = -96;
        GameCanvas2.data[779] = 86;
        GameCanvas2.data[780] = 89;
        GameCanvas2.data[781] = -114;
        GameCanvas2.data[782] = -48;
        GameCanvas2.data[783] = -49;
        GameCanvas2.data[784] = -25;
        GameCanvas2.data[785] = -112;
        GameCanvas2.data[786] = -74;
        GameCanvas2.data[787] = 43;
        GameCanvas2.data[788] = -59;
        GameCanvas2.data[789] = 40;
        GameCanvas2.data[790] = -101;
        GameCanvas2.data[791] = 12;
        GameCanvas2.data[792] = 55;
        GameCanvas2.data[793] = 75;
        GameCanvas2.data[794] = -63;
        GameCanvas2.data[795] = -62;
        GameCanvas2.data[796] = 43;
        GameCanvas2.data[797] = 122;
        GameCanvas2.data[798] = 101;
        GameCanvas2.data[799] = 102;
        GameCanvas2.data[800] = -53;
        GameCanvas2.data[801] = 61;
        GameCanvas2.data[802] = -95;
        GameCanvas2.data[803] = -90;
        GameCanvas2.data[804] = 41;
        GameCanvas2.data[805] = -106;
        GameCanvas2.data[806] = 36;
        GameCanvas2.data[807] = 117;
        GameCanvas2.data[808] = -62;
        GameCanvas2.data[809] = 48;
        GameCanvas2.data[810] = 35;
        GameCanvas2.data[811] = 50;
        GameCanvas2.data[812] = -39;
        GameCanvas2.data[813] = 122;
        GameCanvas2.data[814] = -23;
        GameCanvas2.data[815] = -41;
        GameCanvas2.data[816] = -64;
        GameCanvas2.data[817] = -57;
        GameCanvas2.data[818] = 81;
        GameCanvas2.data[819] = -39;
        GameCanvas2.data[820] = 105;
        GameCanvas2.data[821] = -93;
        GameCanvas2.data[822] = 64;
        GameCanvas2.data[823] = 51;
        GameCanvas2.data[824] = 75;
        GameCanvas2.data[825] = -28;
        GameCanvas2.data[826] = 69;
        GameCanvas2.data[827] = 103;
        GameCanvas2.data[828] = 68;
        GameCanvas2.data[829] = -58;
        GameCanvas2.data[830] = 74;
        GameCanvas2.data[831] = 93;
        GameCanvas2.data[832] = 106;
        GameCanvas2.data[833] = -38;
        GameCanvas2.data[834] = 52;
        GameCanvas2.data[835] = 52;
        GameCanvas2.data[836] = -111;
        GameCanvas2.data[837] = -51;
        GameCanvas2.data[838] = -94;
        GameCanvas2.data[839] = -106;
        GameCanvas2.data[840] = -77;
        GameCanvas2.data[841] = -31;
        GameCanvas2.data[842] = -109;
        GameCanvas2.data[843] = -75;
        GameCanvas2.data[844] = -55;
        GameCanvas2.data[845] = 1;
        GameCanvas2.data[846] = 65;
        GameCanvas2.data[847] = 8;
        GameCanvas2.data[848] = 112;
        GameCanvas2.data[849] = 82;
        GameCanvas2.data[850] = -68;
        GameCanvas2.data[851] = -101;
        GameCanvas2.data[852] = -106;
        GameCanvas2.data[853] = 82;
        GameCanvas2.data[854] = 9;
        GameCanvas2.data[855] = 3;
        GameCanvas2.data[856] = -127;
        GameCanvas2.data[857] = 85;
        GameCanvas2.data[858] = -28;
        GameCanvas2.data[859] = 126;
        GameCanvas2.data[860] = 31;
        GameCanvas2.data[861] = 82;
        GameCanvas2.data[862] = -72;
        GameCanvas2.data[863] = -42;
        GameCanvas2.data[864] = 62;
        GameCanvas2.data[865] = -50;
        GameCanvas2.data[866] = -21;
        GameCanvas2.data[867] = 81;
        GameCanvas2.data[868] = 114;
        GameCanvas2.data[869] = -65;
        GameCanvas2.data[870] = 33;
        GameCanvas2.data[871] = -101;
        GameCanvas2.data[872] = -113;
        GameCanvas2.data[873] = 104;
        GameCanvas2.data[874] = 116;
        GameCanvas2.data[875] = 71;
        GameCanvas2.data[876] = 117;
        GameCanvas2.data[877] = -90;
        GameCanvas2.data[878] = -118;
        GameCanvas2.data[879] = 113;
        GameCanvas2.data[880] = -63;
        GameCanvas2.data[881] = 85;
        GameCanvas2.data[882] = -41;
        GameCanvas2.data[883] = -98;
        GameCanvas2.data[884] = -11;
        GameCanvas2.data[885] = -18;
        GameCanvas2.data[886] = -2;
        GameCanvas2.data[887] = -101;
        GameCanvas2.data[888] = 57;
        GameCanvas2.data[889] = 53;
        GameCanvas2.data[890] = -51;
        GameCanvas2.data[891] = -3;
        GameCanvas2.data[892] = 127;
        GameCanvas2.data[893] = 56;
        GameCanvas2.data[894] = 91;
        GameCanvas2.data[895] = 36;
        GameCanvas2.data[896] = -21;
        GameCanvas2.data[897] = 0;
        GameCanvas2.data[898] = -14;
        GameCanvas2.data[899] = -91;
        GameCanvas2.data[900] = 23;
        GameCanvas2.data[901] = 48;
        GameCanvas2.data[902] = 52;
        GameCanvas2.data[903] = 114;
        GameCanvas2.data[904] = -41;
        GameCanvas2.data[905] = -85;
        GameCanvas2.data[906] = 122;
        GameCanvas2.data[907] = 77;
        GameCanvas2.data[908] = 25;
        GameCanvas2.data[909] = 70;
        GameCanvas2.data[910] = 84;
        GameCanvas2.data[911] = 80;
        GameCanvas2.data[912] = -16;
        GameCanvas2.data[913] = -45;
        GameCanvas2.data[914] = -92;
        GameCanvas2.data[915] = -71;
        GameCanvas2.data[916] = 50;
        GameCanvas2.data[917] = 78;
        GameCanvas2.data[918] = -33;
        GameCanvas2.data[919] = 87;
        GameCanvas2.data[920] = 42;
        GameCanvas2.data[921] = 71;
        GameCanvas2.data[922] = 103;
        GameCanvas2.data[923] = 44;
        GameCanvas2.data[924] = -90;
        GameCanvas2.data[925] = -75;
        GameCanvas2.data[926] = 16;
        GameCanvas2.data[927] = -120;
        GameCanvas2.data[928] = 78;
        GameCanvas2.data[929] = -57;
        GameCanvas2.data[930] = 41;
        GameCanvas2.data[931] = 8;
        GameCanvas2.data[932] = 40;
        GameCanvas2.data[933] = 102;
        GameCanvas2.data[934] = -52;
        GameCanvas2.data[935] = -71;
        GameCanvas2.data[936] = -93;
        GameCanvas2.data[937] = 6;
        GameCanvas2.data[938] = 44;
        GameCanvas2.data[939] = -17;
        GameCanvas2.data[940] = -98;
        GameCanvas2.data[941] = -59;
        GameCanvas2.data[942] = 91;
        GameCanvas2.data[943] = 24;
        GameCanvas2.data[944] = -84;
        GameCanvas2.data[945] = 19;
        GameCanvas2.data[946] = -35;
        GameCanvas2.data[947] = -41;
        GameCanvas2.data[948] = 93;
        GameCanvas2.data[949] = -93;
        GameCanvas2.data[950] = 120;
        GameCanvas2.data[951] = -53;
        GameCanvas2.data[952] = 15;
        GameCanvas2.data[953] = 44;
        GameCanvas2.data[954] = -35;
        GameCanvas2.data[955] = -27;
        GameCanvas2.data[956] = 53;
        GameCanvas2.data[957] = -79;
        GameCanvas2.data[958] = 61;
        GameCanvas2.data[959] = -33;
        GameCanvas2.data[960] = -104;
        GameCanvas2.data[961] = -72;
        GameCanvas2.data[962] = -116;
        GameCanvas2.data[963] = 80;
        GameCanvas2.data[964] = 24;
        GameCanvas2.data[965] = -124;
        GameCanvas2.data[966] = 11;
        GameCanvas2.data[967] = 69;
        GameCanvas2.data[968] = 7;
        GameCanvas2.data[969] = -18;
        GameCanvas2.data[970] = 24;
        GameCanvas2.data[971] = -69;
        GameCanvas2.data[972] = -59;
        GameCanvas2.data[973] = 117;
        GameCanvas2.data[974] = -110;
        GameCanvas2.data[975] = -58;
        GameCanvas2.data[976] = 19;
        GameCanvas2.data[977] = 28;
        GameCanvas2.data[978] = 8;
        GameCanvas2.data[979] = 111;
        GameCanvas2.data[980] = -108;
        GameCanvas2.data[981] = -96;
        GameCanvas2.data[982] = -60;
        GameCanvas2.data[983] = -98;
        GameCanvas2.data[984] = 0;
        GameCanvas2.data[985] = -122;
        GameCanvas2.data[986] = -17;
        GameCanvas2.data[987] = 73;
        GameCanvas2.data[988] = 100;
        GameCanvas2.data[989] = -22;
        GameCanvas2.data[990] = 58;
        GameCanvas2.data[991] = 105;
        GameCanvas2.data[992] = 48;
        GameCanvas2.data[993] = -110;
        GameCanvas2.data[994] = 102;
        GameCanvas2.data[995] = 48;
        GameCanvas2.data[996] = 21;
        GameCanvas2.data[997] = -69;
        GameCanvas2.data[998] = -120;
        GameCanvas2.data[999] = -85;
        GameCanvas2.data[1000] = -29;
        GameCanvas2.data[1001] = -106;
        GameCanvas2.data[1002] = 24;
        GameCanvas2.data[1003] = -81;
        GameCanvas2.data[1004] = 82;
        GameCanvas2.data[1005] = 127;
        GameCanvas2.data[1006] = -39;
        GameCanvas2.data[1007] = -32;
        GameCanvas2.data[1008] = -50;
        GameCanvas2.data[1009] = 34;
        GameCanvas2.data[1010] = -70;
        GameCanvas2.data[1011] = 82;
        GameCanvas2.data[1012] = 4;
        GameCanvas2.data[1013] = -66;
        GameCanvas2.data[1014] = -113;
        GameCanvas2.data[1015] = -95;
        GameCanvas2.data[1016] = 14;
        GameCanvas2.data[1017] = -83;
        GameCanvas2.data[1018] = 47;
        GameCanvas2.data[1019] = -22;
        GameCanvas2.data[1020] = -49;
        GameCanvas2.data[1021] = 68;
        GameCanvas2.data[1022] = -45;
        GameCanvas2.data[1023] = -31;
        GameCanvas2.data[1024] = 111;
        GameCanvas2.data[1025] = -125;
        GameCanvas2.data[1026] = 5;
        GameCanvas2.data[1027] = 2;
        GameCanvas2.data[1028] = -91;
        GameCanvas2.data[1029] = 55;
        GameCanvas2.data[1030] = 0;
        GameCanvas2.data[1031] = -118;
        GameCanvas2.data[1032] = -13;
        GameCanvas2.data[1033] = -36;
        GameCanvas2.data[1034] = -39;
        GameCanvas2.data[1035] = -117;
        GameCanvas2.data[1036] = -102;
        GameCanvas2.data[1037] = 69;
        GameCanvas2.data[1038] = 3;
        GameCanvas2.data[1039] = 34;
        GameCanvas2.data[1040] = 31;
        GameCanvas2.data[1041] = 96;
        GameCanvas2.data[1042] = -9;
        GameCanvas2.data[1043] = 105;
        GameCanvas2.data[1044] = 93;
        GameCanvas2.data[1045] = 19;
        GameCanvas2.data[1046] = 50;
        GameCanvas2.data[1047] = -46;
        GameCanvas2.data[1048] = -101;
        GameCanvas2.data[1049] = -127;
        GameCanvas2.data[1050] = 55;
        GameCanvas2.data[1051] = -117;
        GameCanvas2.data[1052] = 76;
        GameCanvas2.data[1053] = -69;
        GameCanvas2.data[1054] = 83;
        GameCanvas2.data[1055] = -83;
        GameCanvas2.data[1056] = -67;
        GameCanvas2.data[1057] = -25;
        GameCanvas2.data[1058] = 60;
        GameCanvas2.data[1059] = -108;
        GameCanvas2.data[1060] = 10;
        GameCanvas2.data[1061] = 9;
        GameCanvas2.data[1062] = -62;
        GameCanvas2.data[1063] = 108;
        GameCanvas2.data[1064] = -45;
        GameCanvas2.data[1065] = 68;
        GameCanvas2.data[1066] = -96;
        GameCanvas2.data[1067] = -41;
        GameCanvas2.data[1068] = -10;
        GameCanvas2.data[1069] = -71;
        GameCanvas2.data[1070] = 27;
        GameCanvas2.data[1071] = -33;
        GameCanvas2.data[1072] = -11;
        GameCanvas2.data[1073] = -29;
        GameCanvas2.data[1074] = 10;
        GameCanvas2.data[1075] = -50;
        GameCanvas2.data[1076] = 120;
        GameCanvas2.data[1077] = -34;
        GameCanvas2.data[1078] = -61;
        GameCanvas2.data[1079] = 54;
        GameCanvas2.data[1080] = 9;
        GameCanvas2.data[1081] = 108;
        GameCanvas2.data[1082] = 14;
        GameCanvas2.data[1083] = -70;
        GameCanvas2.data[1084] = 13;
        GameCanvas2.data[1085] = 17;
        GameCanvas2.data[1086] = -125;
        GameCanvas2.data[1087] = -22;
        GameCanvas2.data[1088] = 117;
        GameCanvas2.data[1089] = 123;
        GameCanvas2.data[1090] = 25;
        GameCanvas2.data[1091] = 9;
        GameCanvas2.data[1092] = -38;
        GameCanvas2.data[1093] = 13;
        GameCanvas2.data[1094] = -66;
        GameCanvas2.data[1095] = 31;
        GameCanvas2.data[1096] = 8;
        GameCanvas2.data[1097] = -60;
        GameCanvas2.data[1098] = -47;
        GameCanvas2.data[1099] = -70;
        GameCanvas2.data[1100] = 107;
        GameCanvas2.data[1101] = 25;
        GameCanvas2.data[1102] = 123;
        GameCanvas2.data[1103] = 105;
        GameCanvas2.data[1104] = -17;
        GameCanvas2.data[1105] = -118;
        GameCanvas2.data[1106] = -15;
        GameCanvas2.data[1107] = -22;
        GameCanvas2.data[1108] = -36;
        GameCanvas2.data[1109] = 117;
        GameCanvas2.data[1110] = 113;
        GameCanvas2.data[1111] = 58;
        GameCanvas2.data[1112] = 124;
        GameCanvas2.data[1113] = -104;
        GameCanvas2.data[1114] = 53;
        GameCanvas2.data[1115] = -59;
        GameCanvas2.data[1116] = -76;
        GameCanvas2.data[1117] = -28;
        GameCanvas2.data[1118] = -68;
        GameCanvas2.data[1119] = -57;
        GameCanvas2.data[1120] = 54;
        GameCanvas2.data[1121] = -2;
        GameCanvas2.data[1122] = -58;
        GameCanvas2.data[1123] = 57;
        GameCanvas2.data[1124] = 103;
        GameCanvas2.data[1125] = -116;
        GameCanvas2.data[1126] = -49;
        GameCanvas2.data[1127] = -120;
        GameCanvas2.data[1128] = -82;
        GameCanvas2.data[1129] = 67;
        GameCanvas2.data[1130] = 45;
        GameCanvas2.data[1131] = 124;
        GameCanvas2.data[1132] = 80;
        GameCanvas2.data[1133] = 98;
        GameCanvas2.data[1134] = 46;
        GameCanvas2.data[1135] = 8;
        GameCanvas2.data[1136] = 28;
        GameCanvas2.data[1137] = 27;
        GameCanvas2.data[1138] = 113;
        GameCanvas2.data[1139] = -8;
        GameCanvas2.data[1140] = -125;
        GameCanvas2.data[1141] = 87;
        GameCanvas2.data[1142] = -115;
        GameCanvas2.data[1143] = 73;
        GameCanvas2.data[1144] = 85;
        GameCanvas2.data[1145] = 68;
        GameCanvas2.data[1146] = -4;
        GameCanvas2.data[1147] = 24;
        GameCanvas2.data[1148] = 108;
        GameCanvas2.data[1149] = -100;
        GameCanvas2.data[1150] = -18;
        GameCanvas2.data[1151] = 17;
        GameCanvas2.data[1152] = 78;
        GameCanvas2.data[1153] = -90;
        GameCanvas2.data[1154] = 124;
        GameCanvas2.data[1155] = 25;
        GameCanvas2.data[1156] = -103;
        GameCanvas2.data[1157] = 115;
        GameCanvas2.data[1158] = -125;
        GameCanvas2.data[1159] = 53;
        GameCanvas2.data[1160] = 93;
        GameCanvas2.data[1161] = -40;
        GameCanvas2.data[1162] = 61;
        GameCanvas2.data[1163] = -36;
        GameCanvas2.data[1164] = 102;
        GameCanvas2.data[1165] = 95;
        GameCanvas2.data[1166] = -91;
        GameCanvas2.data[1167] = -60;
        GameCanvas2.data[1168] = 104;
        GameCanvas2.data[1169] = -3;
        GameCanvas2.data[1170] = 46;
        GameCanvas2.data[1171] = -111;
        GameCanvas2.data[1172] = 47;
        GameCanvas2.data[1173] = -54;
        GameCanvas2.data[1174] = -81;
        GameCanvas2.data[1175] = 8;
        GameCanvas2.data[1176] = -83;
        GameCanvas2.data[1177] = 73;
        GameCanvas2.data[1178] = 26;
        GameCanvas2.data[1179] = 35;
        GameCanvas2.data[1180] = -21;
        GameCanvas2.data[1181] = 56;
        GameCanvas2.data[1182] = -28;
        GameCanvas2.data[1183] = 112;
        GameCanvas2.data[1184] = -108;
        GameCanvas2.data[1185] = 24;
        GameCanvas2.data[1186] = -71;
        GameCanvas2.data[1187] = -30;
        GameCanvas2.data[1188] = -36;
        GameCanvas2.data[1189] = 92;
        GameCanvas2.data[1190] = 109;
        GameCanvas2.data[1191] = 90;
        GameCanvas2.data[1192] = 96;
        GameCanvas2.data[1193] = -94;
        GameCanvas2.data[1194] = -16;
        GameCanvas2.data[1195] = -77;
        GameCanvas2.data[1196] = 92;
        GameCanvas2.data[1197] = 67;
        GameCanvas2.data[1198] = 62;
        GameCanvas2.data[1199] = -101;
        GameCanvas2.data[1200] = -33;
        GameCanvas2.data[1201] = 44;
        GameCanvas2.data[1202] = 10;
        GameCanvas2.data[1203] = 49;
        GameCanvas2.data[1204] = 43;
        GameCanvas2.data[1205] = -110;
        GameCanvas2.data[1206] = -82;
        GameCanvas2.data[1207] = -110;
        GameCanvas2.data[1208] = 35;
        GameCanvas2.data[1209] = -101;
        GameCanvas2.data[1210] = 108;
        GameCanvas2.data[1211] = 107;
        GameCanvas2.data[1212] = 91;
        GameCanvas2.data[1213] = 49;
        GameCanvas2.data[1214] = -60;
        GameCanvas2.data[1215] = 7;
        GameCanvas2.data[1216] = -4;
        GameCanvas2.data[1217] = 64;
        GameCanvas2.data[1218] = -112;
        GameCanvas2.data[1219] = 93;
        GameCanvas2.data[1220] = 35;
        GameCanvas2.data[1221] = 39;
        GameCanvas2.data[1222] = 43;
        GameCanvas2.data[1223] = -19;
        GameCanvas2.data[1224] = -76;
        GameCanvas2.data[1225] = 127;
        GameCanvas2.data[1226] = 77;
        GameCanvas2.data[1227] = -98;
        GameCanvas2.data[1228] = -127;
        GameCanvas2.data[1229] = -38;
        GameCanvas2.data[1230] = -63;
        GameCanvas2.data[1231] = -68;
        GameCanvas2.data[1232] = -113;
        GameCanvas2.data[1233] = 30;
        GameCanvas2.data[1234] = -120;
        GameCanvas2.data[1235] = 124;
        GameCanvas2.data[1236] = -76;
        GameCanvas2.data[1237] = -61;
        GameCanvas2.data[1238] = -123;
        GameCanvas2.data[1239] = -103;
        GameCanvas2.data[1240] = 78;
        GameCanvas2.data[1241] = -88;
        GameCanvas2.data[1242] = 67;
        GameCanvas2.data[1243] = -88;
        GameCanvas2.data[1244] = 23;
        GameCanvas2.data[1245] = -16;
        GameCanvas2.data[1246] = 103;
        GameCanvas2.data[1247] = -86;
        GameCanvas2.data[1248] = 84;
        GameCanvas2.data[1249] = -62;
        GameCanvas2.data[1250] = 108;
        GameCanvas2.data[1251] = -76;
        GameCanvas2.data[1252] = 22;
        GameCanvas2.data[1253] = -59;
        GameCanvas2.data[1254] = -4;
        GameCanvas2.data[1255] = -89;
        GameCanvas2.data[1256] = -41;
        GameCanvas2.data[1257] = 23;
        GameCanvas2.data[1258] = -19;
        GameCanvas2.data[1259] = 9;
        GameCanvas2.data[1260] = -47;
        GameCanvas2.data[1261] = -8;
        GameCanvas2.data[1262] = 80;
        GameCanvas2.data[1263] = 123;
        GameCanvas2.data[1264] = -60;
        GameCanvas2.data[1265] = 111;
        GameCanvas2.data[1266] = 38;
        GameCanvas2.data[1267] = -87;
        GameCanvas2.data[1268] = 26;
        GameCanvas2.data[1269] = 69;
        GameCanvas2.data[1270] = 79;
        GameCanvas2.data[1271] = -20;
        GameCanvas2.data[1272] = -25;
        GameCanvas2.data[1273] = 1;
        GameCanvas2.data[1274] = -127;
        GameCanvas2.data[1275] = 97;
        GameCanvas2.data[1276] = 18;
        GameCanvas2.data[1277] = -69;
        GameCanvas2.data[1278] = 117;
        GameCanvas2.data[1279] = 50;
        GameCanvas2.data[1280] = -14;
        GameCanvas2.data[1281] = 107;
        GameCanvas2.data[1282] = 19;
        GameCanvas2.data[1283] = 9;
        GameCanvas2.data[1284] = -105;
        GameCanvas2.data[1285] = 65;
        GameCanvas2.data[1286] = 96;
        GameCanvas2.data[1287] = -56;
        GameCanvas2.data[1288] = -26;
        GameCanvas2.data[1289] = -67;
        GameCanvas2.data[1290] = 75;
        GameCanvas2.data[1291] = -95;
        GameCanvas2.data[1292] = 126;
        GameCanvas2.data[1293] = -17;
        GameCanvas2.data[1294] = -104;
        GameCanvas2.data[1295] = 59;
        GameCanvas2.data[1296] = 75;
        GameCanvas2.data[1297] = 50;
        GameCanvas2.data[1298] = -97;
        GameCanvas2.data[1299] = 98;
        GameCanvas2.data[1300] = 108;
        GameCanvas2.data[1301] = -43;
        GameCanvas2.data[1302] = -28;
        GameCanvas2.data[1303] = 73;
        GameCanvas2.data[1304] = 95;
        GameCanvas2.data[1305] = 14;
        GameCanvas2.data[1306] = -113;
        GameCanvas2.data[1307] = -125;
        GameCanvas2.data[1308] = 31;
        GameCanvas2.data[1309] = 40;
        GameCanvas2.data[1310] = 33;
        GameCanvas2.data[1311] = 74;
        GameCanvas2.data[1312] = -14;
        GameCanvas2.data[1313] = -29;
        GameCanvas2.data[1314] = -51;
        GameCanvas2.data[1315] = -105;
        GameCanvas2.data[1316] = -9;
        GameCanvas2.data[1317] = -70;
        GameCanvas2.data[1318] = 50;
        GameCanvas2.data[1319] = -80;
        GameCanvas2.data[1320] = -112;
        GameCanvas2.data[1321] = 62;
        GameCanvas2.data[1322] = 117;
        GameCanvas2.data[1323] = -116;
        GameCanvas2.data[1324] = -20;
        GameCanvas2.data[1325] = 126;
        GameCanvas2.data[1326] = 116;
        GameCanvas2.data[1327] = -103;
        GameCanvas2.data[1328] = 105;
        GameCanvas2.data[1329] = 62;
        GameCanvas2.data[1330] = -82;
        GameCanvas2.data[1331] = 27;
        GameCanvas2.data[1332] = 49;
        GameCanvas2.data[1333] = -52;
        GameCanvas2.data[1334] = -126;
        GameCanvas2.data[1335] = 61;
        GameCanvas2.data[1336] = -21;
        GameCanvas2.data[1337] = -48;
        GameCanvas2.data[1338] = 4;
        GameCanvas2.data[1339] = -20;
        GameCanvas2.data[1340] = -125;
        GameCanvas2.data[1341] = -63;
        GameCanvas2.data[1342] = -39;
        GameCanvas2.data[1343] = 36;
        GameCanvas2.data[1344] = 25;
        GameCanvas2.data[1345] = 107;
        GameCanvas2.data[1346] = -32;
        GameCanvas2.data[1347] = -102;
        GameCanvas2.data[1348] = -102;
        GameCanvas2.data[1349] = -16;
        GameCanvas2.data[1350] = 75;
        GameCanvas2.data[1351] = -92;
        GameCanvas2.data[1352] = 12;
        GameCanvas2.data[1353] = -73;
        GameCanvas2.data[1354] = 15;
        GameCanvas2.data[1355] = 19;
        GameCanvas2.data[1356] = 48;
        GameCanvas2.data[1357] = 16;
        GameCanvas2.data[1358] = 84;
        GameCanvas2.data[1359] = -57;
        GameCanvas2.data[1360] = 83;
        GameCanvas2.data[1361] = 25;
        GameCanvas2.data[1362] = -12;
        GameCanvas2.data[1363] = -64;
        GameCanvas2.data[1364] = -12;
        GameCanvas2.data[1365] = -14;
        GameCanvas2.data[1366] = 42;
        GameCanvas2.data[1367] = -32;
        GameCanvas2.data[1368] = -60;
        GameCanvas2.data[1369] = 97;
        GameCanvas2.data[1370] = 113;
        GameCanvas2.data[1371] = 104;
        GameCanvas2.data[1372] = -35;
        GameCanvas2.data[1373] = -123;
        GameCanvas2.data[1374] = -20;
        GameCanvas2.data[1375] = -31;
        GameCanvas2.data[1376] = -101;
        GameCanvas2.data[1377] = 108;
        GameCanvas2.data[1378] = 50;
        GameCanvas2.data[1379] = -3;
        GameCanvas2.data[1380] = -62;
        GameCanvas2.data[1381] = -90;
        GameCanvas2.data[1382] = 48;
        GameCanvas2.data[1383] = -39;
        GameCanvas2.data[1384] = 86;
        GameCanvas2.data[1385] = -42;
        GameCanvas2.data[1386] = -40;
        GameCanvas2.data[1387] = 47;
        GameCanvas2.data[1388] = 76;
        GameCanvas2.data[1389] = 9;
        GameCanvas2.data[1390] = 100;
        GameCanvas2.data[1391] = 1;
        GameCanvas2.data[1392] = 69;
        GameCanvas2.data[1393] = -110;
        GameCanvas2.data[1394] = -98;
        GameCanvas2.data[1395] = 5;
        GameCanvas2.data[1396] = 88;
        GameCanvas2.data[1397] = 13;
        GameCanvas2.data[1398] = -64;
        GameCanvas2.data[1399] = -34;
        GameCanvas2.data[1400] = 123;
        GameCanvas2.data[1401] = -124;
        GameCanvas2.data[1402] = 36;
        GameCanvas2.data[1403] = 20;
        GameCanvas2.data[1404] = 88;
        GameCanvas2.data[1405] = -49;
        GameCanvas2.data[1406] = -15;
        GameCanvas2.data[1407] = -34;
        GameCanvas2.data[1408] = -7;
        GameCanvas2.data[1409] = -22;
        GameCanvas2.data[1410] = 15;
        GameCanvas2.data[1411] = -51;
        GameCanvas2.data[1412] = 45;
        GameCanvas2.data[1413] = -84;
        GameCanvas2.data[1414] = -32;
        GameCanvas2.data[1415] = 24;
        GameCanvas2.data[1416] = -71;
        GameCanvas2.data[1417] = 102;
        GameCanvas2.data[1418] = -24;
        GameCanvas2.data[1419] = 99;
        GameCanvas2.data[1420] = -22;
        GameCanvas2.data[1421] = -67;
        GameCanvas2.data[1422] = -86;
        GameCanvas2.data[1423] = 32;
        GameCanvas2.data[1424] = 104;
        GameCanvas2.data[1425] = 47;
        GameCanvas2.data[1426] = -67;
        GameCanvas2.data[1427] = 20;
        GameCanvas2.data[1428] = -42;
        GameCanvas2.data[1429] = 88;
        GameCanvas2.data[1430] = -16;
        GameCanvas2.data[1431] = -25;
        GameCanvas2.data[1432] = 114;
        GameCanvas2.data[1433] = -117;
        GameCanvas2.data[1434] = -87;
        GameCanvas2.data[1435] = 68;
        GameCanvas2.data[1436] = -64;
        GameCanvas2.data[1437] = 8;
        GameCanvas2.data[1438] = 111;
        GameCanvas2.data[1439] = -76;
        GameCanvas2.data[1440] = -121;
        GameCanvas2.data[1441] = 41;
        GameCanvas2.data[1442] = 53;
        GameCanvas2.data[1443] = -109;
        GameCanvas2.data[1444] = 20;
        GameCanvas2.data[1445] = 99;
        GameCanvas2.data[1446] = -71;
        GameCanvas2.data[1447] = -69;
        GameCanvas2.data[1448] = -124;
        GameCanvas2.data[1449] = -123;
        GameCanvas2.data[1450] = -1;
        GameCanvas2.data[1451] = 46;
        GameCanvas2.data[1452] = 104;
        GameCanvas2.data[1453] = 68;
        GameCanvas2.data[1454] = 60;
        GameCanvas2.data[1455] = -64;
        GameCanvas2.data[1456] = -109;
        GameCanvas2.data[1457] = -3;
        GameCanvas2.data[1458] = -49;
        GameCanvas2.data[1459] = 114;
        GameCanvas2.data[1460] = 6;
        GameCanvas2.data[1461] = 103;
        GameCanvas2.data[1462] = -118;
        GameCanvas2.data[1463] = 61;
        GameCanvas2.data[1464] = 62;
        GameCanvas2.data[1465] = -70;
        GameCanvas2.data[1466] = -77;
        GameCanvas2.data[1467] = 113;
        GameCanvas2.data[1468] = 17;
        GameCanvas2.data[1469] = -67;
        GameCanvas2.data[1470] = -4;
        GameCanvas2.data[1471] = -72;
        GameCanvas2.data[1472] = 85;
        GameCanvas2.data[1473] = -98;
        GameCanvas2.data[1474] = -11;
        GameCanvas2.data[1475] = -87;
        GameCanvas2.data[1476] = 101;
        GameCanvas2.data[1477] = -51;
        GameCanvas2.data[1478] = 70;
        GameCanvas2.data[1479] = 67;
        GameCanvas2.data[1480] = -49;
        GameCanvas2.data[1481] = -100;
        GameCanvas2.data[1482] = -56;
        GameCanvas2.data[1483] = 109;
        GameCanvas2.data[1484] = -45;
        GameCanvas2.data[1485] = 48;
        GameCanvas2.data[1486] = 32;
        GameCanvas2.data[1487] = 15;
        GameCanvas2.data[1488] = 52;
        GameCanvas2.data[1489] = 60;
        GameCanvas2.data[1490] = 29;
        GameCanvas2.data[1491] = -79;
        GameCanvas2.data[1492] = -121;
        GameCanvas2.data[1493] = -123;
        GameCanvas2.data[1494] = -34;
        GameCanvas2.data[1495] = -25;
        GameCanvas2.data[1496] = -2;
        GameCanvas2.data[1497] = -6;
        GameCanvas2.data[1498] = -71;
        GameCanvas2.data[1499] = 41;
        GameCanvas2.data[1500] = -78;
        GameCanvas2.data[1501] = 29;
        GameCanvas2.data[1502] = 71;
        GameCanvas2.data[1503] = 40;
        GameCanvas2.data[1504] = -17;
        GameCanvas2.data[1505] = 96;
        GameCanvas2.data[1506] = -94;
        GameCanvas2.data[1507] = 33;
        GameCanvas2.data[1508] = -84;
        GameCanvas2.data[1509] = -102;
        GameCanvas2.data[1510] = -75;
        GameCanvas2.data[1511] = 123;
        GameCanvas2.data[1512] = 68;
        GameCanvas2.data[1513] = 36;
        GameCanvas2.data[1514] = 26;
        GameCanvas2.data[1515] = -12;
        GameCanvas2.data[1516] = -23;
        GameCanvas2.data[1517] = 11;
        GameCanvas2.data[1518] = -33;
        GameCanvas2.data[1519] = 94;
        GameCanvas2.data[1520] = -51;
        GameCanvas2.data[1521] = -104;
        GameCanvas2.data[1522] = -121;
        GameCanvas2.data[1523] = 41;
        GameCanvas2.data[1524] = 51;
        GameCanvas2.data[1525] = -59;
        GameCanvas2.data[1526] = -113;
        GameCanvas2.data[1527] = 17;
        GameCanvas2.data[1528] = -6;
        GameCanvas2.data[1529] = 92;
        GameCanvas2.data[1530] = 14;
        GameCanvas2.data[1531] = 107;
        GameCanvas2.data[1532] = 5;
        GameCanvas2.data[1533] = -123;
        GameCanvas2.data[1534] = 84;
        GameCanvas2.data[1535] = -2;
        GameCanvas2.data[1536] = -28;
        GameCanvas2.data[1537] = -30;
        GameCanvas2.data[1538] = -62;
        GameCanvas2.data[1539] = 32;
        GameCanvas2.data[1540] = 22;
        GameCanvas2.data[1541] = -96;
        GameCanvas2.data[1542] = -127;
        GameCanvas2.data[1543] = 49;
        GameCanvas2.data[1544] = 5;
        GameCanvas2.data[1545] = -127;
        GameCanvas2.data[1546] = 33;
        GameCanvas2.data[1547] = 57;
        GameCanvas2.data[1548] = -76;
        GameCanvas2.data[1549] = -117;
        GameCanvas2.data[1550] = 120;
        GameCanvas2.data[1551] = 118;
        GameCanvas2.data[1552] = 112;
        GameCanvas2.data[1553] = 101;
        GameCanvas2.data[1554] = -121;
        GameCanvas2.data[1555] = 124;
        GameCanvas2.data[1556] = 91;
        GameCanvas2.data[1557] = -5;
        GameCanvas2.data[1558] = -58;
        GameCanvas2.data[1559] = 90;
        GameCanvas2.data[1560] = -119;
        GameCanvas2.data[1561] = 62;
        GameCanvas2.data[1562] = 124;
        GameCanvas2.data[1563] = -90;
        GameCanvas2.data[1564] = 86;
        GameCanvas2.data[1565] = 20;
        GameCanvas2.data[1566] = -72;
        GameCanvas2.data[1567] = -96;
        GameCanvas2.data[1568] = 18;
        GameCanvas2.data[1569] = -46;
        GameCanvas2.data[1570] = 101;
        GameCanvas2.data[1571] = 43;
        GameCanvas2.data[1572] = -96;
        GameCanvas2.data[1573] = 85;
        GameCanvas2.data[1574] = -84;
        GameCanvas2.data[1575] = 90;
        GameCanvas2.data[1576] = -120;
        GameCanvas2.data[1577] = 102;
        GameCanvas2.data[1578] = -80;
        GameCanvas2.data[1579] = 112;
        GameCanvas2.data[1580] = 118;
        GameCanvas2.data[1581] = 88;
        GameCanvas2.data[1582] = 13;
        GameCanvas2.data[1583] = -100;
        GameCanvas2.data[1584] = 8;
        GameCanvas2.data[1585] = -48;
        GameCanvas2.data[1586] = 22;
        GameCanvas2.data[1587] = -61;
        GameCanvas2.data[1588] = -74;
        GameCanvas2.data[1589] = 117;
        GameCanvas2.data[1590] = 71;
        GameCanvas2.data[1591] = 27;
        GameCanvas2.data[1592] = -64;
        GameCanvas2.data[1593] = -17;
        GameCanvas2.data[1594] = -92;
        GameCanvas2.data[1595] = 67;
        GameCanvas2.data[1596] = 15;
        GameCanvas2.data[1597] = -94;
        GameCanvas2.data[1598] = 127;
        GameCanvas2.data[1599] = -2;
        GameCanvas2.data[1600] = -118;
        GameCanvas2.data[1601] = -30;
        GameCanvas2.data[1602] = -32;
        GameCanvas2.data[1603] = -69;
        GameCanvas2.data[1604] = 59;
        GameCanvas2.data[1605] = -69;
        GameCanvas2.data[1606] = 58;
        GameCanvas2.data[1607] = -96;
        GameCanvas2.data[1608] = 96;
        GameCanvas2.data[1609] = -47;
        GameCanvas2.data[1610] = -80;
        GameCanvas2.data[1611] = 8;
        GameCanvas2.data[1612] = 11;
        GameCanvas2.data[1613] = -126;
        GameCanvas2.data[1614] = -54;
        GameCanvas2.data[1615] = -104;
        GameCanvas2.data[1616] = 91;
        GameCanvas2.data[1617] = -42;
        GameCanvas2.data[1618] = -13;
        GameCanvas2.data[1619] = -40;
        GameCanvas2.data[1620] = -44;
        GameCanvas2.data[1621] = 114;
        GameCanvas2.data[1622] = -23;
        GameCanvas2.data[1623] = -26;
        GameCanvas2.data[1624] = -61;
        GameCanvas2.data[1625] = 10;
        GameCanvas2.data[1626] = 94;
        GameCanvas2.data[1627] = -40;
        GameCanvas2.data[1628] = -89;
        GameCanvas2.data[1629] = -123;
        GameCanvas2.data[1630] = 16;
        GameCanvas2.data[1631] = -97;
        GameCanvas2.data[1632] = -33;
        GameCanvas2.data[1633] = 51;
        GameCanvas2.data[1634] = 26;
        GameCanvas2.data[1635] = 35;
        GameCanvas2.data[1636] = -19;
        GameCanvas2.data[1637] = -97;
        GameCanvas2.data[1638] = 87;
        GameCanvas2.data[1639] = 12;
        GameCanvas2.data[1640] = 49;
        GameCanvas2.data[1641] = -39;
        GameCanvas2.data[1642] = 74;
        GameCanvas2.data[1643] = -65;
        GameCanvas2.data[1644] = -69;
        GameCanvas2.data[1645] = 35;
        GameCanvas2.data[1646] = -62;
        GameCanvas2.data[1647] = -25;
        GameCanvas2.data[1648] = -49;
        GameCanvas2.data[1649] = -55;
        GameCanvas2.data[1650] = 102;
        GameCanvas2.data[1651] = -43;
        GameCanvas2.data[1652] = 97;
        GameCanvas2.data[1653] = 3;
        GameCanvas2.data[1654] = 43;
        GameCanvas2.data[1655] = -90;
        GameCanvas2.data[1656] = 43;
        GameCanvas2.data[1657] = -2;
        GameCanvas2.data[1658] = -37;
        GameCanvas2.data[1659] = 6;
        GameCanvas2.data[1660] = -21;
        GameCanvas2.data[1661] = 56;
        GameCanvas2.data[1662] = 102;
        GameCanvas2.data[1663] = -112;
        GameCanvas2.data[1664] = -116;
        GameCanvas2.data[1665] = -7;
        GameCanvas2.data[1666] = -55;
        GameCanvas2.data[1667] = 108;
        GameCanvas2.data[1668] = 10;
        GameCanvas2.data[1669] = -89;
        GameCanvas2.data[1670] = 65;
        GameCanvas2.data[1671] = 121;
        GameCanvas2.data[1672] = 88;
        GameCanvas2.data[1673] = -111;
        GameCanvas2.data[1674] = 67;
        GameCanvas2.data[1675] = -9;
        GameCanvas2.data[1676] = 26;
        GameCanvas2.data[1677] = 49;
        GameCanvas2.data[1678] = -52;
        GameCanvas2.data[1679] = 10;
        GameCanvas2.data[1680] = 56;
        GameCanvas2.data[1681] = 120;
        GameCanvas2.data[1682] = -93;
        GameCanvas2.data[1683] = -64;
        GameCanvas2.data[1684] = -3;
        GameCanvas2.data[1685] = -25;
        GameCanvas2.data[1686] = 17;
        GameCanvas2.data[1687] = 115;
        GameCanvas2.data[1688] = -37;
        GameCanvas2.data[1689] = -32;
        GameCanvas2.data[1690] = 113;
        GameCanvas2.data[1691] = 109;
        GameCanvas2.data[1692] = -1;
        GameCanvas2.data[1693] = -120;
        GameCanvas2.data[1694] = -97;
        GameCanvas2.data[1695] = -116;
        GameCanvas2.data[1696] = 74;
        GameCanvas2.data[1697] = 73;
        GameCanvas2.data[1698] = 90;
        GameCanvas2.data[1699] = 17;
        GameCanvas2.data[1700] = 105;
        GameCanvas2.data[1701] = 41;
        GameCanvas2.data[1702] = -65;
        GameCanvas2.data[1703] = 121;
        GameCanvas2.data[1704] = 66;
        GameCanvas2.data[1705] = -33;
        GameCanvas2.data[1706] = -31;
        GameCanvas2.data[1707] = -43;
        GameCanvas2.data[1708] = -3;
        GameCanvas2.data[1709] = -62;
        GameCanvas2.data[1710] = 17;
        GameCanvas2.data[1711] = 64;
        GameCanvas2.data[1712] = -114;
        GameCanvas2.data[1713] = 27;
        GameCanvas2.data[1714] = 13;
        GameCanvas2.data[1715] = -78;
        GameCanvas2.data[1716] = -17;
        GameCanvas2.data[1717] = -49;
        GameCanvas2.data[1718] = 19;
        GameCanvas2.data[1719] = -84;
        GameCanvas2.data[1720] = 22;
        GameCanvas2.data[1721] = -83;
        GameCanvas2.data[1722] = -91;
        GameCanvas2.data[1723] = 119;
        GameCanvas2.data[1724] = -64;
        GameCanvas2.data[1725] = 42;
        GameCanvas2.data[1726] = -109;
        GameCanvas2.data[1727] = 29;
        GameCanvas2.data[1728] = 113;
        GameCanvas2.data[1729] = -123;
        GameCanvas2.data[1730] = -97;
        GameCanvas2.data[1731] = -45;
        GameCanvas2.data[1732] = -88;
        GameCanvas2.data[1733] = 89;
        GameCanvas2.data[1734] = 20;
        GameCanvas2.data[1735] = -40;
        GameCanvas2.data[1736] = -6;
        GameCanvas2.data[1737] = 27;
        GameCanvas2.data[1738] = -34;
        GameCanvas2.data[1739] = 15;
        GameCanvas2.data[1740] = -82;
        GameCanvas2.data[1741] = -54;
        GameCanvas2.data[1742] = -42;
        GameCanvas2.data[1743] = -66;
        GameCanvas2.data[1744] = 127;
        GameCanvas2.data[1745] = 74;
        GameCanvas2.data[1746] = 126;
        GameCanvas2.data[1747] = 37;
        GameCanvas2.data[1748] = 99;
        GameCanvas2.data[1749] = 86;
        GameCanvas2.data[1750] = 6;
        GameCanvas2.data[1751] = 11;
        GameCanvas2.data[1752] = -10;
        GameCanvas2.data[1753] = 47;
        GameCanvas2.data[1754] = -93;
        GameCanvas2.data[1755] = -36;
        GameCanvas2.data[1756] = -103;
        GameCanvas2.data[1757] = 25;
        GameCanvas2.data[1758] = -89;
        GameCanvas2.data[1759] = -64;
        GameCanvas2.data[1760] = -104;
        GameCanvas2.data[1761] = 50;
        GameCanvas2.data[1762] = 57;
        GameCanvas2.data[1763] = -32;
        GameCanvas2.data[1764] = -92;
        GameCanvas2.data[1765] = 89;
        GameCanvas2.data[1766] = -114;
        GameCanvas2.data[1767] = -21;
        GameCanvas2.data[1768] = -2;
        GameCanvas2.data[1769] = -18;
        GameCanvas2.data[1770] = -14;
        GameCanvas2.data[1771] = 55;
        GameCanvas2.data[1772] = 76;
        GameCanvas2.data[1773] = -104;
        GameCanvas2.data[1774] = 76;
        GameCanvas2.data[1775] = 46;
        GameCanvas2.data[1776] = 79;
        GameCanvas2.data[1777] = 122;
        GameCanvas2.data[1778] = 98;
        GameCanvas2.data[1779] = 9;
        GameCanvas2.data[1780] = 112;
        GameCanvas2.data[1781] = 81;
        GameCanvas2.data[1782] = -88;
        GameCanvas2.data[1783] = 41;
        GameCanvas2.data[1784] = 124;
        GameCanvas2.data[1785] = -18;
        GameCanvas2.data[1786] = 7;
        GameCanvas2.data[1787] = 58;
        GameCanvas2.data[1788] = 93;
        GameCanvas2.data[1789] = -76;
        GameCanvas2.data[1790] = 29;
        GameCanvas2.data[1791] = -62;
        GameCanvas2.data[1792] = 37;
        GameCanvas2.data[1793] = 56;
        GameCanvas2.data[1794] = -72;
        GameCanvas2.data[1795] = -74;
        GameCanvas2.data[1796] = -119;
        GameCanvas2.data[1797] = 114;
        GameCanvas2.data[1798] = 57;
        GameCanvas2.data[1799] = 92;
        GameCanvas2.data[1800] = -79;
        GameCanvas2.data[1801] = 111;
        GameCanvas2.data[1802] = -71;
        GameCanvas2.data[1803] = 107;
        GameCanvas2.data[1804] = 105;
        GameCanvas2.data[1805] = 50;
        GameCanvas2.data[1806] = 120;
        GameCanvas2.data[1807] = -35;
        GameCanvas2.data[1808] = 98;
        GameCanvas2.data[1809] = 68;
        GameCanvas2.data[1810] = 84;
        GameCanvas2.data[1811] = 120;
        GameCanvas2.data[1812] = 92;
        GameCanvas2.data[1813] = 75;
        GameCanvas2.data[1814] = 12;
        GameCanvas2.data[1815] = -115;
        GameCanvas2.data[1816] = 112;
        GameCanvas2.data[1817] = 90;
        GameCanvas2.data[1818] = -112;
        GameCanvas2.data[1819] = 50;
        GameCanvas2.data[1820] = 64;
        GameCanvas2.data[1821] = 85;
        GameCanvas2.data[1822] = -54;
        GameCanvas2.data[1823] = -85;
        GameCanvas2.data[1824] = -126;
        GameCanvas2.data[1825] = -64;
        GameCanvas2.data[1826] = -87;
        GameCanvas2.data[1827] = -125;
        GameCanvas2.data[1828] = -38;
        GameCanvas2.data[1829] = 68;
        GameCanvas2.data[1830] = -44;
        GameCanvas2.data[1831] = -60;
        GameCanvas2.data[1832] = 25;
        GameCanvas2.data[1833] = -73;
        GameCanvas2.data[1834] = 23;
        GameCanvas2.data[1835] = -66;
        GameCanvas2.data[1836] = -17;
        GameCanvas2.data[1837] = -89;
        GameCanvas2.data[1838] = -69;
        GameCanvas2.data[1839] = -34;
        GameCanvas2.data[1840] = -102;
        GameCanvas2.data[1841] = -43;
        GameCanvas2.data[1842] = -106;
        GameCanvas2.data[1843] = 108;
        GameCanvas2.data[1844] = -92;
        GameCanvas2.data[1845] = -69;
        GameCanvas2.data[1846] = -14;
        GameCanvas2.data[1847] = 60;
        GameCanvas2.data[1848] = 61;
        GameCanvas2.data[1849] = -49;
        GameCanvas2.data[1850] = -86;
        GameCanvas2.data[1851] = -23;
        GameCanvas2.data[1852] = -78;
        GameCanvas2.data[1853] = -121;
        GameCanvas2.data[1854] = 98;
        GameCanvas2.data[1855] = -108;
        GameCanvas2.data[1856] = 107;
        GameCanvas2.data[1857] = -113;
        GameCanvas2.data[1858] = -16;
        GameCanvas2.data[1859] = -96;
        GameCanvas2.data[1860] = 13;
        GameCanvas2.data[1861] = -8;
        GameCanvas2.data[1862] = -27;
        GameCanvas2.data[1863] = 89;
        GameCanvas2.data[1864] = -117;
        GameCanvas2.data[1865] = -128;
        GameCanvas2.data[1866] = 123;
        GameCanvas2.data[1867] = -87;
        GameCanvas2.data[1868] = -123;
        GameCanvas2.data[1869] = 51;
        GameCanvas2.data[1870] = 25;
        GameCanvas2.data[1871] = -37;
        GameCanvas2.data[1872] = -119;
        GameCanvas2.data[1873] = -40;
        GameCanvas2.data[1874] = -96;
        GameCanvas2.data[1875] = 34;
        GameCanvas2.data[1876] = -29;
        GameCanvas2.data[1877] = -33;
        GameCanvas2.data[1878] = 47;
        GameCanvas2.data[1879] = -83;
        GameCanvas2.data[1880] = -92;
        GameCanvas2.data[1881] = 24;
        GameCanvas2.data[1882] = 57;
        GameCanvas2.data[1883] = -128;
        GameCanvas2.data[1884] = 49;
        GameCanvas2.data[1885] = 55;
        GameCanvas2.data[1886] = 20;
        GameCanvas2.data[1887] = -96;
        GameCanvas2.data[1888] = 116;
        GameCanvas2.data[1889] = -123;
        GameCanvas2.data[1890] = -51;
        GameCanvas2.data[1891] = 88;
        GameCanvas2.data[1892] = 72;
        GameCanvas2.data[1893] = -75;
        GameCanvas2.data[1894] = 96;
        GameCanvas2.data[1895] = -65;
        GameCanvas2.data[1896] = -126;
        GameCanvas2.data[1897] = 84;
        GameCanvas2.data[1898] = 102;
        GameCanvas2.data[1899] = 81;
        GameCanvas2.data[1900] = 123;
        GameCanvas2.data[1901] = -9;
        GameCanvas2.data[1902] = -75;
        GameCanvas2.data[1903] = 116;
        GameCanvas2.data[1904] = 85;
        GameCanvas2.data[1905] = 81;
        GameCanvas2.data[1906] = 66;
        GameCanvas2.data[1907] = -49;
        GameCanvas2.data[1908] = 44;
        GameCanvas2.data[1909] = 58;
        GameCanvas2.data[1910] = -41;
        GameCanvas2.data[1911] = -34;
        GameCanvas2.data[1912] = 21;
        GameCanvas2.data[1913] = 107;
        GameCanvas2.data[1914] = 27;
        GameCanvas2.data[1915] = 116;
        GameCanvas2.data[1916] = -93;
        GameCanvas2.data[1917] = -43;
        GameCanvas2.data[1918] = -66;
        GameCanvas2.data[1919] = -123;
        GameCanvas2.data[1920] = -13;
        GameCanvas2.data[1921] = -46;
        GameCanvas2.data[1922] = 36;
        GameCanvas2.data[1923] = 65;
        GameCanvas2.data[1924] = -82;
        GameCanvas2.data[1925] = -69;
        GameCanvas2.data[1926] = -7;
        GameCanvas2.data[1927] = -62;
        GameCanvas2.data[1928] = 18;
        GameCanvas2.data[1929] = -97;
        GameCanvas2.data[1930] = 107;
        GameCanvas2.data[1931] = 26;
        GameCanvas2.data[1932] = -56;
        GameCanvas2.data[1933] = 78;
        GameCanvas2.data[1934] = -83;
        GameCanvas2.data[1935] = -117;
        GameCanvas2.data[1936] = -122;
        GameCanvas2.data[1937] = 47;
        GameCanvas2.data[1938] = -45;
        GameCanvas2.data[1939] = -87;
        GameCanvas2.data[1940] = -110;
        GameCanvas2.data[1941] = -112;
        GameCanvas2.data[1942] = -12;
        GameCanvas2.data[1943] = -29;
        GameCanvas2.data[1944] = -92;
        GameCanvas2.data[1945] = -84;
        GameCanvas2.data[1946] = -45;
        GameCanvas2.data[1947] = -123;
        GameCanvas2.data[1948] = 41;
        GameCanvas2.data[1949] = 71;
        GameCanvas2.data[1950] = -3;
        GameCanvas2.data[1951] = 95;
        GameCanvas2.data[1952] = 87;
        GameCanvas2.data[1953] = 6;
        GameCanvas2.data[1954] = -111;
        GameCanvas2.data[1955] = 127;
        GameCanvas2.data[1956] = 98;
        GameCanvas2.data[1957] = 51;
        GameCanvas2.data[1958] = 82;
        GameCanvas2.data[1959] = 114;
        GameCanvas2.data[1960] = 107;
        GameCanvas2.data[1961] = -62;
        GameCanvas2.data[1962] = -93;
        GameCanvas2.data[1963] = -123;
        GameCanvas2.data[1964] = -55;
        GameCanvas2.data[1965] = 0;
        GameCanvas2.data[1966] = 53;
        GameCanvas2.data[1967] = 57;
        GameCanvas2.data[1968] = -76;
        GameCanvas2.data[1969] = -19;
        GameCanvas2.data[1970] = -20;
        GameCanvas2.data[1971] = 30;
        GameCanvas2.data[1972] = -112;
        GameCanvas2.data[1973] = -119;
        GameCanvas2.data[1974] = 22;
        GameCanvas2.data[1975] = -20;
        GameCanvas2.data[1976] = 90;
        GameCanvas2.data[1977] = -37;
        GameCanvas2.data[1978] = 76;
        GameCanvas2.data[1979] = 92;
        GameCanvas2.data[1980] = -70;
        GameCanvas2.data[1981] = 97;
        GameCanvas2.data[1982] = -74;
        GameCanvas2.data[1983] = -55;
        GameCanvas2.data[1984] = -70;
        GameCanvas2.data[1985] = -38;
        GameCanvas2.data[1986] = 122;
        GameCanvas2.data[1987] = -27;
        GameCanvas2.data[1988] = 116;
        GameCanvas2.data[1989] = -46;
        GameCanvas2.data[1990] = 6;
        GameCanvas2.data[1991] = 85;
        GameCanvas2.data[1992] = 4;
        GameCanvas2.data[1993] = 126;
        GameCanvas2.data[1994] = 81;
        GameCanvas2.data[1995] = 94;
        GameCanvas2.data[1996] = -95;
        GameCanvas2.data[1997] = 16;
        GameCanvas2.data[1998] = 52;
        GameCanvas2.data[1999] = 4;
        GameCanvas2.data[2000] = -39;
        GameCanvas2.data[2001] = 41;
        GameCanvas2.data[2002] = 7;
        GameCanvas2.data[2003] = 33;
        GameCanvas2.data[2004] = -111;
        GameCanvas2.data[2005] = 72;
        GameCanvas2.data[2006] = 30;
        GameCanvas2.data[2007] = -83;
        GameCanvas2.data[2008] = 70;
        GameCanvas2.data[2009] = -85;
        GameCanvas2.data[2010] = -17;
        GameCanvas2.data[2011] = -30;
        GameCanvas2.data[2012] = 89;
        GameCanvas2.data[2013] = 16;
        GameCanvas2.data[2014] = -113;
        GameCanvas2.data[2015] = 19;
        GameCanvas2.data[2016] = -53;
        GameCanvas2.data[2017] = 123;
        GameCanvas2.data[2018] = -48;
        GameCanvas2.data[2019] = 16;
        GameCanvas2.data[2020] = -89;
        GameCanvas2.data[2021] = -45;
        GameCanvas2.data[2022] = -57;
        GameCanvas2.data[2023] = -103;
        GameCanvas2.data[2024] = 47;
        GameCanvas2.data[2025] = 86;
        GameCanvas2.data[2026] = 40;
        GameCanvas2.data[2027] = -13;
        GameCanvas2.data[2028] = -117;
        GameCanvas2.data[2029] = 59;
        GameCanvas2.data[2030] = 51;
        GameCanvas2.data[2031] = -122;
        GameCanvas2.data[2032] = -11;
        GameCanvas2.data[2033] = -106;
        GameCanvas2.data[2034] = 16;
        GameCanvas2.data[2035] = 102;
        GameCanvas2.data[2036] = 86;
        GameCanvas2.data[2037] = -14;
        GameCanvas2.data[2038] = -112;
        GameCanvas2.data[2039] = 71;
        GameCanvas2.data[2040] = 100;
        GameCanvas2.data[2041] = 84;
        GameCanvas2.data[2042] = 73;
        GameCanvas2.data[2043] = -126;
        GameCanvas2.data[2044] = 40;
        GameCanvas2.data[2045] = 13;
        GameCanvas2.data[2046] = -113;
        GameCanvas2.data[2047] = -39;
        GameCanvas2.data[2048] = 111;
        GameCanvas2.data[2049] = 60;
        GameCanvas2.data[2050] = 22;
        GameCanvas2.data[2051] = 99;
        GameCanvas2.data[2052] = -123;
        GameCanvas2.data[2053] = -99;
        GameCanvas2.data[2054] = -28;
        GameCanvas2.data[2055] = -87;
        GameCanvas2.data[2056] = -76;
        GameCanvas2.data[2057] = 60;
        GameCanvas2.data[2058] = 49;
        GameCanvas2.data[2059] = 88;
        GameCanvas2.data[2060] = 83;
        GameCanvas2.data[2061] = -94;
        GameCanvas2.data[2062] = 70;
        GameCanvas2.data[2063] = 97;
        GameCanvas2.data[2064] = -102;
        GameCanvas2.data[2065] = -38;
        GameCanvas2.data[2066] = 33;
        GameCanvas2.data[2067] = -108;
        GameCanvas2.data[2068] = 77;
        GameCanvas2.data[2069] = 95;
        GameCanvas2.data[2070] = 47;
        GameCanvas2.data[2071] = -36;
        GameCanvas2.data[2072] = 15;
        GameCanvas2.data[2073] = 83;
        GameCanvas2.data[2074] = -99;
        GameCanvas2.data[2075] = -86;
        GameCanvas2.data[2076] = 113;
        GameCanvas2.data[2077] = 27;
        GameCanvas2.data[2078] = -41;
        GameCanvas2.data[2079] = -49;
        GameCanvas2.data[2080] = 8;
        GameCanvas2.data[2081] = -12;
        GameCanvas2.data[2082] = 21;
        GameCanvas2.data[2083] = 59;
        GameCanvas2.data[2084] = 45;
        GameCanvas2.data[2085] = -80;
        GameCanvas2.data[2086] = 47;
        GameCanvas2.data[2087] = -121;
        GameCanvas2.data[2088] = -48;
        GameCanvas2.data[2089] = -125;
        GameCanvas2.data[2090] = 126;
        GameCanvas2.data[2091] = 27;
        GameCanvas2.data[2092] = -79;
        GameCanvas2.data[2093] = 2;
        GameCanvas2.data[2094] = 95;
        GameCanvas2.data[2095] = -103;
        GameCanvas2.data[2096] = 25;
        GameCanvas2.data[2097] = 21;
        GameCanvas2.data[2098] = 87;
        GameCanvas2.data[2099] = -52;
        GameCanvas2.data[2100] = 30;
        GameCanvas2.data[2101] = -102;
        GameCanvas2.data[2102] = -30;
        GameCanvas2.data[2103] = -54;
        GameCanvas2.data[2104] = -14;
        GameCanvas2.data[2105] = -7;
        GameCanvas2.data[2106] = 21;
        GameCanvas2.data[2107] = -63;
        GameCanvas2.data[2108] = -126;
        GameCanvas2.data[2109] = -103;
    }

	/**
	 * Screen mode read by render. 1 draws the loading screen with tips and a progress bar, and 2
	 * updates and draws the running map. showLoadTips sets 1 before a scene load.
	 */
	public byte mode;
	/**
	 * Overlay state while mode is 2. 0 is free play, 1 a dialogue or choice box, 3 the world map,
	 * 4 the GameMenu, 5 the service panel and 6 the help panel. 2 counts as free play for updates
	 * and keys unless GameCanvas.instance.alertRepeat is set.
	 */
	byte subState;
	/**
	 * Progress level that loadScene raises in steps (45, 60, 70, 95, 100). render lifts loadShown
	 * up to it at once, and clearFlagE resets it to 0.
	 */
	private byte loadTarget;
	/**
	 * Percentage the loading bar actually draws. render never lets it stay below loadTarget;
	 * otherwise it creeps up by one every second frame until 100.
	 */
	private byte  loadShown;
	/**
	 * Painted after the actor layer, so tiles here cover actors. loadMapLayers creates it on
	 * demand for each tile map that follows a mode-2 marker in the map's layer list.
	 */
	WidgetContainer frontLayer;
	/**
	 * Holds the tile maps that come before the first mode-2 marker when Main.useBackLayerCache is
	 * off. With the cache on, those tiles go into backCache instead and this stays null.
	 */
	WidgetContainer baseLayer;
	/**
	 * Static scene objects: walls, moving floors, levers, treasures, candles and doors. Each is
	 * created by the loader that first needs the container, and render updates them by their type
	 * code every frame.
	 */
	WidgetContainer backLayer;
	/**
	 * Actors and effects: effect sprites from the ani section, enemies, the player and spawned
	 * projectiles. render updates entries of type 1 and 8 and paints the whole container between
	 * the back and front layers.
	 */
	WidgetContainer actorLayer;
	private WidgetContainer tileCache;
	/**
	 * Pre-rendered background used instead of baseLayer and paintScene when Main.useBackLayerCache
	 * is set. It receives the tile sprites and map effects once per load and then drops the sprite
	 * array.
	 */
	private BackgroundLayer backCache;
	/**
	 * Map size in pixels, taken from MapLoader. Camera clamping and the centring offsets viewX and
	 * viewY compare it with the screen size.
	 */
	public short mapWidth;
	public short mapHeight;
	/**
	 * World coordinates of the screen's top-left corner. loadScene snaps it to the player, and
	 * updateCamera then moves it at most 6 pixels per frame toward the clamped target.
	 */
	public short cameraX;
	public short cameraY;
    /**
     * Screen offset that centres a map smaller than the screen; a 200-pixel-wide map on a
     * 240-pixel screen gives viewX 20. render clips and translates by it before drawing the layers
     * and undoes it afterwards.
     */
    public int   viewX;
    public int   viewY;
	/**
	 * True while an event script runs. updateTriggers sets it when the player enters an event area
	 * and endTrigger clears it. While it is set, updateTriggers returns early, so no second event
	 * can start.
	 */
	private boolean paused;
	/**
	 * Map file names indexed by Game.currentMapIndex - 1, so map indices in scripts and saved
	 * state are 1-based.
	 */
	private String[] sceneNames;
	/**
	 * Map index used when Game.currentMapIndex is -1, read from the default key of scene.txt.
	 */
	private byte defaultScene;
	/**
	 * Music file per map, indexed like sceneNames. A null or empty entry makes loadScene stop and
	 * close the current player.
	 */
	public String[] sceneMusic;
	/**
	 * Track started by the fight command with loop count -1; runEvents switches away from it when
	 * the boss falls.
	 */
	private String battleMusic;
	/**
	 * Track played once when the boss falls. playerUpdate restarts the scene music when it ends.
	 */
	private String battleWinMusic;
	/**
	 * Resource group per map. loadScene releases cache type 1 only when this value differs from
	 * lastMapType, except on the models named in its condition, where it always releases.
	 */
	private byte[] mapTypes;
	/**
	 * Text of the current scene file. loadMapLayers, loadActors, loadLevelObjects and loadEvents
	 * each read it again if it is null. loadScene sets it back to null after all of them have run.
	 */
	private String levelData;
    /**
     * flashStart is the start of the current 4500 ms cycle of map effect 2, and nowTime is the
     * time read in that frame. loadScene resets flashStart so each map starts a fresh cycle.
     */
    private long flashStart, nowTime;
	/**
	 * 1-based entry point into the player start arrays of the next scene. The scene-change command
	 * sets it, and a new game resets it to 0. Values outside 1..count fall back to the section's
	 * defaultPos.
	 */
	private static byte entryPoint;
	/**
	 * Rows of the mapEffect section. Column 0 selects the effect type drawn in paintScene, and the
	 * remaining columns are its arguments.
	 */
	private String[][] mapEffects;
	/**
	 * Events of the current map that are not done yet. ActorData fields are reused: hp is the
	 * event id, flag the enabled switch, points the area rectangle, alive the loop flag, texts the
	 * script rows and kind the idle, running or finished state.
	 */
	private ActorData[] effectList;
    /** 当前被触发的事件 */
    private ActorData activeTrigger;

	/**
	 * True until the first scene load finishes. Loading tips are chosen and drawn only while it is
	 * set.
	 */
	private boolean firstEntry;

    /**
     * Text of the list entry picked in the last choice box. The conditional command of a later
     * script step compares against it.
     */
    private String choiceTarget;

    /**
     * Ending number from the ending command; showStory receives it plus one.
     */
    private byte endingIndex;
    /**
     * Vertical shake offset, toggled between 0 and 3 each frame while sceneReady is set and passed
     * to every layer paint.
     */
    private byte  shakeY;

	/**
	 * Acts as the shake flag in the code shown: the shake command sets it, the boss-defeat path
	 * clears it, and render derives shakeY from it.
	 */
	boolean sceneReady;
    /** 脚本暂停 */
    private boolean pausedFlag;
    /**
     * Length in ms of a script pause started by the pause command. updateTriggers clears
     * pausedFlag once now() - pauseStart exceeds it.
     */
    private short pauseDuration;
    private long pauseStart;

    /**
     * Set by the forbid command to keep controlsLocked on for forbidDuration ms. updateTriggers
     * clears both when that time has passed, and endTrigger leaves controls locked while this flag
     * is set.
     */
    boolean actionForbidden;
    /**
     * Length and start time of the forbid-control lock, both in the ms returned by now().
     */
    long forbidDuration, forbidStart;

    /**
     * controlsLocked blocks player input in handleKey and handleFreeScroll. playerControl lets the
     * facing change while the player is busy, and it marks continuous fire from a runningFire
     * weapon.
     */
    boolean controlsLocked, playerControl;
	/**
	 * Animation files for candles, indexed by candle type - 1.
	 */
	private String[] candleNames;
	/**
	 * Rows of x, y, width and height per map index - 1. They place each map on the world-map image
	 * and give the box used for its centre.
	 */
	private short[][] levelTable;
	/**
	 * GameMenu shown in subState 4. loadScene clears its loading flag when a load finishes.
	 */
	GameMenu loadingBar;
	/**
	 * Height of the world-map band. The constructor centres the band vertically, so boxTop and
	 * boxBottom are its edges in screen pixels.
	 */
	private short boxHeight;
	private short boxTop;
	private short boxBottom;
	byte fadeSpeed;
    /**
     * Equipment slot (0 or 1) whose attack the player is about to perform. FIRE, KEY_NUM7 and the
     * transformed spell key set it.
     */
    byte pendingSlot;
    /**
     * Set when KEY_NUM9 casts the spell of party slot 1.
     */
    boolean spellCastFlag;
	/**
	 * When true, the next opening of the world map recentres on the current map. loadScene sets it
	 * on each load and the opening clears it, so later openings keep the last scroll.
	 */
	private boolean followHero;
    /**
     * Last two keys seen within 300 ms of each other. handleKey uses them to detect a double tap
     * of DOWN.
     */
    private short[] keyTimingState;
	/**
	 * When set, the next loadScene builds a new party, equipment, bag and stats from player.txt
	 * and then clears the flag.
	 */
	boolean firstLoad;
	/**
	 * Resource group of the previous map, compared with mapTypes to decide whether cache type 1 is
	 * released.
	 */
	private byte lastMapType;
	/**
	 * The tips read from tips.txt, and the chosen tip wrapped to the screen width minus 20. Both
	 * are reset at every showLoadTips.
	 */
	private static String[] tips;
	private String[] loadingLines;
    /**
     * While transformed, lastTickTime marks the last 1-MP drain and holdTimer the last experience
     * award. Both are set when a transform starts.
     */
    private long lastTickTime;
    private long holdTimer;
    /**
     * Panel loaded from /sys/smsItem.ps and shown in subState 5. It takes all keys and painting
     * while that subState is active.
     */
    SpecialServiceScreen dialogPanel;
    LoginScreen helpPanel;
	/**
	 * Drifting-line overlay drawn over all layers. It is created by the rain flag in
	 * loadLevelObjects or, lazily, by map effect 6.
	 */
	private DriftLines effectPanel;
	/**
	 * Time loadScene started. It is used only for the elapsed-time messages that loadScene prints.
	 */
	private long autoReturnTime;
    /**
     * Scroll of the world-map image in subState 3. handleFreeScroll moves it 3 pixels per frame
     * within the visited bounds.
     */
    private short mapScrollX;
    private short mapScrollY;
    /**
     * World-map image, loaded when the map opens and released when it closes.
     */
    private Image backgroundImage;
    /**
     * Bounding box of all visited maps on the world-map image, recomputed each time the map opens.
     * Scrolling and the edge arrows stop at it, with a 6-pixel margin on scrolling.
     */
    private short mapMinX;
    private short mapMinY;
    private short mapMaxX;
    private short mapMaxY;

    /**
     * Offset of the auto-scrolling strip of map effect 4, kept between -imageWidth and 0.
     */
    private short bgScrollX;
    private short markerX;
    private short markerY;
    private short markerFrame;
    /**
     * Time of the previous key press for double-tap detection; 0 means no press has been seen yet.
     */
    private long lastKeyTime;

    /** 当前步骤号、上次执行的步骤号 */
    private short currentStep, lastStep;

    /**
     * True from the fight command until runEvents ends that fight.
     */
    boolean inFight;

    /**
     * bossBarLevel holds the requiredId of the boss being fought and enables the boss health bar.
     * fightResult is 1 for a win, -1 for a loss and 0 otherwise; the fight-result command reads
     * it.
     */
    private byte bossBarLevel, fightResult;

    /**
     * Boss actor found by runEvents in the actor layer. It is cleared when any event starts or
     * ends.
     */
    private EnemyActor bossMonster;

    /**
     * Records that the service panel was already offered after the player's death. The next death
     * check then ends the fight or shows the story screen instead.
     */
    boolean smsShown;

    /**
     * Frames counted while the player is dead outside a script. At 60, the panel or the story
     * screen is shown.
     */
    short idleTicks;
    /**
     * Step-wait counters for advanceStep modes 1 and 2. updateTriggers resets both to 0 when an
     * event starts, and runEvents decrements cachedY each time a step runs.
     */
    private short cachedY, cachedW;
    /**
     * Dialogue or list box of the running script. queueArgs replaces it for text pages, and the
     * choice command reuses it for a list.
     */
    private DialogBox choiceDialog;
    /**
     * Milliseconds counted by the splash loop in steps of frameMillis. Every check subtracts it
     * from a string hash. Starting from 0 and rising by 64, it leaves the loop at exactly
     * runLimit.
     */
    private static long timeBase;
    /**
     * MIDlet given to the constructor. It is used for the Display and notifyDestroyed, and it is
     * cast to Main to start the game.
     */
    private static MIDlet midlet;
    /**
     * Splash loop settings: 64 ms per frame and a 2048 ms total, so run() makes 32 counted passes.
     */
    private int frameMillis;
    private long runLimit;
    /**
     * Image decoded from the payload after its 80 bytes of check values and drawn centred during
     * the splash.
     */
    private Image splashImage;

	/**
	 * Check value for showLoadTips, compared with hashString of stringTable[2] minus timeBase. It
	 * is an int, so it is widened to long for the comparison.
	 */
	private static int initCheck = -2085318140 + 38;
	/**
	 * Check value for loadScene, loadLevelObjects, runEvents and playerUpdate, all compared with
	 * entry 6.
	 */
	private static int expectedCheck6 = -338279984 + -23336;
	/**
	 * Check value for loadActors, compared with entry 10.
	 */
	private static int actorCheck = -282500823 + -1;
	/**
	 * Check value for loadMapLayers, compared with entry 15.
	 */
	private static long layerCheck = -779149942 + 191;

	/**
	 * Builds the map-scene controller. GameCanvas.instance must already exist because the
	 * world-map band is sized from its height; a 320-pixel screen gives boxTop 90 and boxBottom
	 * 230.
	 */
	public GameCanvas2() {
		boxHeight = 140;
		boxTop = (short) ((GameCanvas.instance.getHeight() - boxHeight) / 2);
		boxBottom = (short) ((GameCanvas.instance.getHeight() + boxHeight) / 2);
		fadeSpeed = 25;
		firstEntry = true;
		// Two slots for the double-tap detector, both 0 until keys arrive.
		keyTimingState = new short[2];
	}

	/**
	 * Switches to the loading screen and prepares a random tip, but only before the first scene
	 * has loaded. TipScreen receives this controller; this method itself does not call loadScene.
	 */
	public final void showLoadTips() {
		// skipped when the string table check fails
	    if (GameCanvas2.initCheck != hashString(GameCanvas2.stringTable[2]) - timeBase) {
			return;
		}
		// Mode 1 makes render draw the tip text and progress bar instead of the map.
		mode = 1;
		tips = null;
		loadingLines = null;
		// Tips are read only while firstEntry is true; later loads show just the progress bar.
		if (firstEntry && (tips = Tools.readSection(Tools.readTextFile("/txt/tips.txt"), "tip:", "end", "=")) != null) {
		    // Picks a tip by the absolute value of a random int modulo the tip count; 17 with 5
		    // tips selects index 2.
		    int tipIndex= Math.abs(GameCanvas.random.nextInt()) % tips.length;
			System.out.println("tipindex=" + tipIndex);
			loadingLines = Tools.wrapText(tips[tipIndex], GameCanvas.instance
					.getWidth() - 20);
		}
		// Only the constructor of TipScreen is called here; the new object is not kept.
		new TipScreen(this);
	}

	/**
	 * Loads the map at Game.currentMapIndex and everything placed on it, raising loadTarget as it
	 * goes so the loading bar advances. It then positions the camera and switches music. The
	 * sub-loaders run in a fixed order: map layers first, because they read levelData and set the
	 * map size, then animations, actors, level objects and events, which all read the same
	 * levelData.
	 */
	public final void loadScene() {
	    if (expectedCheck6 != hashString(GameCanvas2.stringTable[6]) - timeBase) {
	        return;
		}
		// Start time for the elapsed-time messages printed below.
		autoReturnTime = now();
		// Blocks input while the old layers are gone and the new ones are not built yet; it is
		// released near the end.
		GameCanvas.instance.inputLocked = true;
		sceneReady = false;
		// Drops every object of the previous map so its images can be collected before the new map
		// loads.
		tileCache = null;
	       frontLayer = null;
	        baseLayer = null;
	       actorLayer = null;
	        backLayer = null;
	        backCache = null;
	        levelData = null;
	        effectPanel = null;
		// The shared image cache is emptied as well, so every image of the new map is loaded
		// fresh.
		GameCanvas.instance.imageCache.clear();
		// Scene tables are parsed from scene.txt only once per controller; later loads reuse them.
		if (sceneNames == null) {
			String sceneText = Tools.readTextFile("/txt/scene.txt");
			sceneNames = Tools.readSection(sceneText, "scene:", "sceneEnd", "=");
			Game.sceneTexts = Tools.readSection(sceneText, "sceneTxt:", "sceneTxtEnd", "=");
			defaultScene = Tools.getConfigByte(sceneText, "default");
			// Rows of x, y, width and height per map, used only by the world map.
			levelTable = Tools.readShortMatrix(sceneText, "map:", "end", "=");
			candleNames = Tools.getConfigStringArray(sceneText, "candle");
			sceneMusic = Tools.readSection(sceneText, "music:", "musicEnd", "=");
			battleMusic = Tools.getConfigValue(sceneText, "battlemusic");
			battleWinMusic = Tools.getConfigValue(sceneText, "battlewin");
			// Map type per map, compared on every load to decide whether cache type 1 is released.
			mapTypes = Tools.readByteArray(sceneText, "mapType:", "mapTypeEnd", "=");
			String playerText = Tools.readTextFile("/txt/player.txt");
			// The level-up table comes from player.txt, which the firstLoad branch below reads
			// again for the starting state.
			Game.levelUpTable = Tools.readByteArray(playerText, "levelup:", "end", "=");
		}
       
		// Releases cache type 0 before loading. On the models named in the condition, a collection
		// and a 400 ms sleep follow.
		ResourceCache.releaseType(0);
		System.out.println("清除普通缓存");
		if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
			System.gc();  
			try {
				Thread.sleep(400L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// New game: builds the starting party, bags and stats. spiritIds and equipIds need at
		// least four entries because all four slots are read.
		if (firstLoad) {
			String playerText = Tools.readTextFile("/txt/player.txt");
			Game.money = Tools.getConfigInt(playerText, "money");
			short equipIds[] = Tools.readShortArray(playerText, "equip:", "end", "=");
			short spiritIds[] = Tools.readShortArray(playerText, "spirit:", "end", "=");
			short equipInBag[] = Tools.getConfigShortArray(playerText, "equipInBag");
			short spiritInBag[] = Tools.getConfigShortArray(playerText, "spiritInBag");
			short itemInBag[] = Tools.getConfigShortArray(playerText, "itemInBag");
			SpiritData.loadSpiritData();
			Game.party = new HeroLevel[4];
			// Party slots whose spirit id is 0 or less stay null; code that uses party slots 1 and
			// 3 checks them for null.
			for (int i = 0; i < Game.party.length; i++) {
				if (spiritIds[i] > 0) {
					Game.party[i] = new HeroLevel();
					Game.party[i].heroId = spiritIds[i];
				}
			}
			// A missing spiritInBag list leaves Game.heroPool as it was.
			if (spiritInBag != null) {
				Game.heroPool = new HeroLevel[spiritInBag.length];
				for (int i = 0; i < Game.heroPool.length; i++) {
					Game.heroPool[i] = new HeroLevel();
					Game.heroPool[i].heroId = spiritInBag[i];
				}
			}
			EquipTable.load();
		   Game.equipmentSlots = new EquipInstance[4];
			// Equipment slots with id 0 or less stay null. FIRE still attacks from an empty slot 0
			// in handleKey.
			for (int i = 0; i < Game.equipmentSlots.length; i++) {
				if (equipIds[i] > 0) {
					Game.equipmentSlots[i] = new EquipInstance();
					Game.equipmentSlots[i].id = equipIds[i];
				}
			}
			// The equipment and item bags are created only when player.txt lists them.
			if (equipInBag != null) {
				Game.equipPool = new EquipInstance[equipInBag.length];
				for (int i = 0; i < Game.equipPool.length; i++) {
					Game.equipPool[i] = new EquipInstance();
					Game.equipPool[i].id = equipInBag[i];
				}
			}
			if (itemInBag != null) {
				Game.itemIds = new short[itemInBag.length];
				for (int i = 0; i < Game.itemIds.length; i++) {
					Game.itemIds[i] = itemInBag[i];
				}
			}
			// Role data is loaded before the stats are copied from its first status row.
			RoleTable.loadRoleData();
		   // The stats array is sized by EnemyActor.hitCooldownBase and seeded from role 1's
		   // status row. loadActors later makes it the player's own stats array.
		   Game.playerStats = new int[EnemyActor.hitCooldownBase];
			System.arraycopy(RoleTable.status[0], 0, Game.playerStats, 0, RoleTable.status[0].length);
			// Slot 2 is derived from slot 0 as 14 × (slot0 + 1)²; slot 0 = 1 gives 14 × 4 = 56.
			Game.playerStats[2] = 14 * (Game.playerStats[0] + 1) *(Game.playerStats[0] + 1);
			entryPoint = 0; // a new game starts at the default entry point
			firstLoad = false;
		} else if (Game.party == null) {
			Game.party = new HeroLevel[4];
		}

		// Progress milestones for the loading bar. 45 is overwritten by 60 before any long step
		// runs.
		loadTarget = 45;
		System.out.println("到248行所花时间＝" + (now() - autoReturnTime));
		// Each load allows the next world-map opening to recentre on the new map.
		followHero = true;
		loadTarget = 60;
		System.out.println("到253行所花时间＝" + (now() - autoReturnTime));
		// -1 means no map is chosen yet, so the default scene is used.
		if (Game.currentMapIndex == -1) {
			Game.currentMapIndex = (short) defaultScene;
		}
        
		// Map types are indexed with currentMapIndex - 1. Cache type 1 is released when the type
		// differs from the last map's, and always on the models named in the condition.
		if (mapTypes[Game.currentMapIndex - 1] != lastMapType || Main.model != null
				&& (Main.model.equals("L6") || Main.model.equals("L7"))) {
			ResourceCache.releaseType(1);
			if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
				System.gc();  
				try {
					Thread.sleep(200L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Recorded after the comparison, so the next load compares against this map.
		lastMapType = mapTypes[Game.currentMapIndex - 1];
			// Equipment, spirit and role tables are reloaded on every scene. The item table is
			// parsed only when its labels are still missing.
			EquipTable.load();
			if (ItemTable.labels == null) {
				String itemText = Tools.readTextFile("/txt/item.txt");
				ItemTable.labels = Tools.readSection(itemText, "name:", "end", "=");
				ItemTable.flags = Tools.readByteArray(itemText, "type:", "end", "=");
				ItemTable.prices = Tools.readIntArray(itemText, "buyprice:", "end", "=");
				ItemTable.values = Tools.readIntArray(itemText, "sellprice:", "end", "=");
				ItemTable.texts = Tools.readSection(itemText, "desc:", "end", "=");
				ItemTable.iconNames = Tools.readSection(itemText, "icons:", "end", "=");
				ItemTable.modes = Tools.readByteArray(itemText, "sceneIcon:", "end", "=");
				ItemTable.itemEffects = Tools.readShortMatrix(itemText, "effect:", "end", "=");
			}
			SpiritData.loadSpiritData();
			RoleTable.loadRoleData();
		loadTarget = 70;
		System.out.println("到276行所花时间＝" + (now() - autoReturnTime));
		
		// Runs first because it reads levelData, sets mapWidth and mapHeight, and rebuilds the
		// collision arrays that later loaders and the item physics use.
		loadMapLayers();
		if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
			System.gc();  
			try {
				Thread.sleep(400L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Effect animations enter the actor layer before actors; back-drawn ones are inserted at
		// index 0.
		loadAnimations();
		loadActors();
		loadLevelObjects();
		loadTarget = 95;
		System.out.println("到290行所花时间＝" + (now() - autoReturnTime));
		// Events are loaded after all objects, at 95 percent, so the events list describes the
		// finished map.
		loadEvents();
		// levelData is freed here; later readers reload the file on demand.
		levelData = null;
		cameraX = 0;
		cameraY = 0;
		// Centres the camera on the player, then clamps it. With a 240-pixel screen and a
		// 600-pixel map, player x 100 gives -20, clamped to 0, and player x 550 gives 430, clamped
		// to 360. A map narrower than the screen clamps to 0.
		if (!Main.freeScroll && Game.player != null) {
			cameraX = (short) (Game.player.x - GameCanvas.instance
					.getWidth() / 2);
			cameraY = (short) (Game.player.y - GameCanvas.instance
					.getHeight() / 2);
		}
		if (cameraX < 0) {
			cameraX = 0;
		} else if (cameraX > mapWidth - GameCanvas.instance.getWidth()) {
			cameraX = (short) (mapWidth - GameCanvas.instance.getWidth());
			if (cameraX < 0) {
				cameraX = 0;
			}
		}

		if (cameraY < 0) {
			cameraY = 0;
		} else if (cameraY > mapHeight - GameCanvas.instance.getHeight()) {
			cameraY = (short) (mapHeight - GameCanvas.instance.getHeight());
			if (cameraY < 0) {
				cameraY = 0;
			}
		}
	    
			// Music switching runs only when Main.playMusic is set. An empty entry stops and
			// closes the player. With no player, one is created. When the current name is null or
			// the new file name ends with it, playback resumes. Otherwise the player is stopped,
			// closed and reloaded.
			if (Main.playMusic) {
				if (sceneMusic[Game.currentMapIndex - 1] == null
						|| sceneMusic[Game.currentMapIndex - 1].equals("")) {
					if (Main.music != null) {
						Main.music.stop();
						Main.music.close();
						Main.music = null;
					}
				} else if (Main.music == null) {
					// A new player loops its track, passing -1 as the loop count, the same value
					// playMusic receives for scene music.
					Main.music = new MusicPlayer();
					Main.music.load(sceneMusic[Game.currentMapIndex - 1]);
					Main.music.setVolume(Main.musicVolumn);
					Main.music.setLoopCount(-1);
					Main.music.play();
				} else if (Main.music.currentName == null
						|| sceneMusic[Game.currentMapIndex - 1]
								.endsWith(Main.music.currentName)) {
					Main.music.play();
				} else {
					Main.music.stop();
					Main.music.close();
					Main.music.load(sceneMusic[Game.currentMapIndex - 1]);
					Main.music.setVolume(Main.musicVolumn);
					Main.music.setLoopCount(-1);
					Main.music.play();
				}
			}
		// Restarts the flash cycle of map effect 2 at the moment the map becomes visible.
		flashStart = now();
		// Input is released only after the camera and music are settled.
		GameCanvas.instance.inputLocked = false;
		firstEntry = false;
		System.out.println("到读取完毕所花时间＝" + (now() - autoReturnTime));
		// A menu that was waiting on this load stops showing its loading state.
		if (loadingBar != null) {
			loadingBar.loading = false;
		}
		// 100 makes render pin loadShown at 100 as well, filling the bar.
		loadTarget = 100;
	}
	
	/**
	 * Loads the map file and collects its collision cells into the static LinePathBuilder arrays.
	 * It builds stair lines, loads tile images, and splits the tile maps between the background
	 * and the front layer. Finally it computes the centring offsets for maps smaller than the
	 * screen.
	 */
	private void loadMapLayers() {
	    if (GameCanvas2.layerCheck != hashString(GameCanvas2.stringTable[15]) - timeBase) {
			return;
		}
		// The collision arrays are static and shared with other classes, so they are cleared
		// before this map's cells are added; the previous map's data would otherwise remain.
		LinePathBuilder.pathX = null;
		LinePathBuilder.nodes = null;
		LinePathBuilder.pathY = null;
		LinePathBuilder.tempPath = null;
		// Remembers each visited map once; the world map reveals only these.
		if (!Tools.containsShort(Game.stageIds, Game.currentMapIndex)) {
			Game.stageIds = Tools.appendShort(Game.stageIds, Game.currentMapIndex);
		}
		MapLoader loader;
		(loader = new MapLoader()).load(sceneNames[Game.currentMapIndex - 1]);
		mapWidth = loader.width;
		mapHeight = loader.height;
		// Cells of kind 2 become ground strips in pathX as triples (x, y, width). Each match
		// reallocates the array with room for one more record.
		CellData[][] cells = loader.cellLayers;
		for (int i = 0; cells != null && i < cells.length; i++) {
			for (int j = 0; cells[i] != null
					&& j < cells[i].length; j++) {
				if (cells[i][j].kind == 2) {
					short x = cells[i][j].x;
					short y = cells[i][j].y;
					short width = cells[i][j].w;
					// After two strips, pathX is [x1, y1, w1, x2, y2, w2]; the item landing code
					// in render reads it in steps of 3.
					if (LinePathBuilder.pathX == null) {
						LinePathBuilder.pathX = new short[3];
					} else {
						short[] grown = new short[LinePathBuilder.pathX.length + 3];
						System.arraycopy(LinePathBuilder.pathX, 0, grown, 0,
								LinePathBuilder.pathX.length);
						LinePathBuilder.pathX = grown;
					}
					LinePathBuilder.pathX[LinePathBuilder.pathX.length - 3] = x;
					LinePathBuilder.pathX[LinePathBuilder.pathX.length - 2] = y;
					LinePathBuilder.pathX[LinePathBuilder.pathX.length - 1] = width;
				}
			}
		}

		// Cells of kind 1 become rectangles in pathY as quadruples (x, y, width, height).
		for (int i = 0; cells != null && i < cells.length; i++) {
			for (int j = 0; cells[i] != null
					&& j < cells[i].length; j++) {
				if (cells[i][j].kind == 1) {
					short x = cells[i][j].x;
					short y = cells[i][j].y;
					short width = cells[i][j].w;
					short height = cells[i][j].h;
					// Same growth pattern with four values per rectangle; readers step through
					// pathY by 4.
					if (LinePathBuilder.pathY == null) {
						LinePathBuilder.pathY = new short[4];
					} else {
						short[] grown = new short[LinePathBuilder.pathY.length + 4];
						System.arraycopy(LinePathBuilder.pathY, 0, grown, 0,
								LinePathBuilder.pathY.length);
						LinePathBuilder.pathY = grown;
					}
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 4] = x;
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 3] = y;
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 2] = width;
					LinePathBuilder.pathY[LinePathBuilder.pathY.length - 1] = height;
				}
			}
		}
		// levelData was cleared by loadScene, so this normally reads the scene text for the
		// current map.
		if (levelData == null) {
			levelData = Tools.readTextFile(Game.sceneTexts[Game.currentMapIndex - 1]);
		}
		if (levelData != null) {
			// Each stair row needs x1, y1, x2 and y2; rows with fewer values are skipped.
			short[][] stairs = Tools.readShortMatrix(levelData, "stair:", "end", "=");
			for (int i = 0; stairs != null && i < stairs.length; i++) {
				if (stairs[i] != null && stairs[i].length >= 4) {
					short x1 = stairs[i][0];
					short y1 = stairs[i][1];
					short x2 = stairs[i][2];
					short y2 = stairs[i][3];
					ShortRect stair = new ShortRect(x1, y1, x2, y2);
					if (LinePathBuilder.nodes == null) {
						LinePathBuilder.nodes = new ShortRect[1];
					} else {
						ShortRect[] grown = new ShortRect[LinePathBuilder.nodes.length + 1];
						System.arraycopy(LinePathBuilder.nodes, 0, grown, 0,
								LinePathBuilder.nodes.length);
						LinePathBuilder.nodes = grown;
					}
					LinePathBuilder.nodes[LinePathBuilder.nodes.length - 1] = stair;
				}
			}
			// Each stair gets a point list from buildLine between its two ends. The item landing
			// code in render probes these points.
			for (int i = 0; LinePathBuilder.nodes != null
					&& i < LinePathBuilder.nodes.length; i++) {
				LinePathBuilder.nodes[i].extra = LinePathBuilder.buildLine(
						LinePathBuilder.nodes[i].coords[0],
						LinePathBuilder.nodes[i].coords[1],
						LinePathBuilder.nodes[i].coords[2],
						LinePathBuilder.nodes[i].coords[3],
						1);
			}
		}

		// Tile images load into cache type 1, the group released when the map type changes.
		for (int i = 0; loader.items != null
				&& i < loader.items.length; i++) {
		    loader.items[i].image = ResourceCache.loadImage("/map/"
					+ loader.items[i].name, 1);
		}

		// buildTiles turns the loaded images into the tile maps read next; item records are
		// dropped once that is done.
		loader.buildTiles();
		TileMap[] tiles = loader.tileMaps;
		loader.items = null;
		
		// With the cache option on, background tiles are gathered into backCache; otherwise a base
		// layer container receives them.
		if(Main.useBackLayerCache) {
			backCache = new BackgroundLayer(mapWidth, mapHeight);
		}else {
			baseLayer = new WidgetContainer();
		}
		
		// extraBytes orders the layers: each 1 takes the next tile map, and the first 2 sends all
		// later tile maps to the front layer. Modes [1, 1, 2, 1] put tiles 0 and 1 in the
		// background and tile 2 in front. A 1 with no tile map left is ignored.
		byte[] tileModes = loader.extraBytes;
		byte tileIndex = 0;
		// layers after a mode-2 marker go to the front layer
		int layerFront = 0;
		for (int i = 0; tileModes != null && i < tileModes.length; i++) {
			if (tileModes[i] == 1) {
				if (tileIndex < tiles.length) {
					if (layerFront == 0) {
						if(Main.useBackLayerCache) {
							if(backCache != null) {
								if (backCache.sprites == null) {
									backCache.sprites = new Sprite[1];
								} else {
									Sprite[] grown = new Sprite[backCache.sprites.length + 1];
									System.arraycopy(backCache.sprites, 0, grown, 0,
											backCache.sprites.length);
									backCache.sprites = grown;
								}
								backCache.sprites[backCache.sprites.length - 1] = tiles[tileIndex];
							}
						}else {
							baseLayer.addWidget(tiles[tileIndex]);
						}
					} else {
						if (frontLayer == null) {
							frontLayer = new WidgetContainer();
						}
						frontLayer.addWidget(tiles[tileIndex]);
					}
					tileIndex++;
				}
			} else if (tileModes[i] == 2) {
				layerFront = 1;
			}
		}

		// mapEffects is read from this map's text so that paintScene or the background cache can
		// draw it.
		mapEffects = Tools.readStringMatrix(levelData, "mapEffect:", "end", "=");

		// The cache renders the tile sprites and effects into its buffer once, with its scroll
		// reset to 0; the sprite array is then dropped.
		if(Main.useBackLayerCache && backCache != null) {
			backCache.resetScroll(0, 0);
			backCache.rebuildBackground(mapEffects);
			backCache.sprites = null;
		}
		
		// Centres a narrow or short map; a height of 280 on a 320-pixel screen gives viewY 20.
		// Larger maps use offset 0 and rely on the camera.
		if (mapWidth < GameCanvas.instance.getWidth()) {
		    viewX = (GameCanvas.instance.getWidth() - mapWidth) / 2;
			
		} else {
			viewX = 0;
		}
		if (mapHeight < GameCanvas.instance.getHeight()) {
		    viewY = (GameCanvas.instance.getHeight() - mapHeight) / 2;
			
		} else {
			viewY = 0;
		}
	}
	

	/**
	 * Places the enemies listed for the map and creates the player the first time. It resets the
	 * player's action and sets the player's position from the entry point or from a restored
	 * position. The player is added last.
	 */
	private void loadActors() {
	    if (GameCanvas2.actorCheck != hashString(GameCanvas2.stringTable[10]) - timeBase) {
			return;
		}
		if (actorLayer == null) {
			actorLayer = new WidgetContainer();
		}
		// Rows of the enemy section. The boss list and the autoLive flags are indexed in parallel
		// with these rows.
		short[][] enemies = Tools.readShortMatrix(
				levelData, "enemy:", "end", "=");
		short[] bosses = Tools.readShortArray(levelData,
				"boss:", "end", "=");
		boolean[] autoLive = Tools.readBooleanArray(
				levelData, "autoLive:", "end", "=");
		for (int i = 0; enemies != null && i < enemies.length; i++) {
			// An enemy is skipped when the boss id at the same row index is in Game.clearedBosses,
			// so a boss list must be at least as long as the enemy list.
			if (bosses == null
					|| !Tools.containsByte(
							Game.clearedBosses, bosses[i])) {
				short enemyId = 0;
				short x = 0;
				short y = 0;
				byte side = 0;
				byte state = 0;
				enemyId = enemies[i][0];
				// Row formats: five values are id, x, y, state, side. More than five are id, minX,
				// maxX, y, state, side, with a random x between the two limits.
				final EnemyActor enemy = createEnemy(enemyId);
				if (enemies[i].length == 5) {
					x = enemies[i][1];
					y = enemies[i][2];
					state = (byte) enemies[i][3];
					side = (byte) enemies[i][4];
				} else if (enemies[i].length > 5) {
					final short minX = enemies[i][1];
					final short maxX = enemies[i][2];
					y = enemies[i][3];
					state = (byte) enemies[i][4];
					side = (byte) enemies[i][5];
					if (minX != maxX) {
						// Random x in [min, min + |max − min|): minX 100 and maxX 160 give 100 to
						// 159. Both limits are stored for patrolling.
						x = (short) (Math.min(minX, maxX) + Math.abs(GameCanvas.random.nextInt())
									% Math.abs(minX - maxX));
					} else {
						x = minX;
					}
					enemy.patrolMinX = minX;
					enemy.patrolMaxX = maxX;
				}
				enemy.targetSide = side;
				enemy.setPosition(x, y);
				// Only states 2 and 3 are kept from the file; any other value becomes 2. These are
				// the two values handleKey passes to setState for left and right.
				if (state == 2 || state == 3) {
				    enemy.setState(state);
				} else {
					enemy.setState(2);
				}
				// Missing autoLive rows count as false.
				if (autoLive != null && i < autoLive.length
						&& autoLive[i]) {
				    enemy.canSummonEnemy = true;
				}
				actorLayer.addWidget(enemy);
			}
		}
		// The player object survives scene changes. Only the first load builds it from role 1, and
		// its stats array is Game.playerStats itself.
		if (Game.player == null) {
		    Game.player = new EnemyActor();
			Game.player.actorKind = SpriteController.KIND_PLAYER;
			Game.player.requiredId = 1;
			final String body = RoleTable.bodies[0];
			final Animation primary = ResourceCache
					.loadSpLib(body, true, 2);
			final Animation secondary = ResourceCache
					.loadSpLib(body, false, 2);
			Game.player.primaryAnim = primary;
			Game.player.secondaryAnim = secondary;
			
			Game.player.animSeqs = RoleTable.acts[0];
			Game.player.stats = Game.playerStats;
			Game.player.lastHpShown = Game.player.stats[3];
			Game.player.name = RoleTable.names[0];
			Game.player.isSummoning = RoleTable.fly[0];
		}
		// Every load clears isMoving and resets the animation to the default action unless the
		// player is transformed.
		Game.player.isMoving = false;
		Game.player.flashToggle = true;
		if (!Game.player.inTransform) {
			Game.player.state = RoleTable.defaultAct[0];
			Game.player.setAction(Game.player.animSeqs[RoleTable.defaultAct[0]]);
			Game.player.resetFrame(0);
		}
		// Without a saved position the start comes from the player section. entryPoint selects a
		// start when it lies in 1..count; anything else uses defaultPos. Both are 1-based.
		if (!Game.restorePosition) {
			if (levelData == null) {
				levelData = Tools.readTextFile(Game.sceneTexts[Game.currentMapIndex - 1]);
			}
			String playerSection = Tools.extractBetween(levelData,
					"player:", "end");
	        short startX[] = Tools.getConfigShortArray(playerSection, "x");
			short startY[] = Tools.getConfigShortArray(playerSection, "y");
			byte defaultPos = Tools.getConfigByte(playerSection,
					"defaultPos");
			byte startDir[] = Tools.getConfigByteArray(playerSection, "dir");

			byte pos;
			if (entryPoint > 0 && entryPoint <= startX.length) {
				pos = entryPoint;
			} else {
				pos = defaultPos;
			}
			// A transformed player that flies starts 20 pixels higher.
			if (Game.player.inTransform && Game.player.isSummoning) {
			    Game.player.setPosition(startX[pos - 1], startY[pos - 1] - 20);
			} else {
			    Game.player.setPosition(startX[pos - 1], startY[pos - 1]);
			}
			// The start direction must be 2 or 3; other values face 3.
			if (startDir[pos - 1] == 2
					|| startDir[pos - 1] == 3) {
			    Game.player.setState(startDir[pos - 1]);
			} else {
			    Game.player.setState(3);
			}
		} else {
		    // A restored position also restores the stored direction into layer, the field
		    // handleKey compares with 2 and 3.
		    Game.player.setPosition(Game.resumeX, Game.resumeY);
		    Game.player.layer = Game.resumeDirection;
			// The flag is consumed so the next scene change uses entry points again.
			Game.restorePosition = false;
		}
		// The player is added after the enemies, so it comes later in the actor layer's array.
		actorLayer.addWidget(Game.player);
	}

    // Each check key must equal the hash of its string-table entry minus timeBase, or the method does nothing
    private static long sceneCheckKey = 1333439271;

    /**
     * Creates an EffectSprite for each row of the ani section and applies any saved sequence and
     * frame from Game.animRecords. Depending on the front flag, the sprite goes to the end of the
     * actor layer or to its start.
     */
    private void loadAnimations() {
        if(GameCanvas2.sceneCheckKey != GameCanvas2.hashString(stringTable[5]) - GameCanvas2.timeBase) {
            return;
        }

        if(this.actorLayer == null) {
            this.actorLayer = new WidgetContainer();
        }

        // Row columns: 0 file, 1 id, 2 sequence, 3 frame, 4 x, 5 y, 6 flip (1 loads the flipped
        // clip), 7 front (1 appends, anything else prepends). levelData is used without reloading,
        // so this depends on loadMapLayers having filled it.
        String[][] rows = Tools.readStringMatrix(this.levelData, "ani:", "end", "=");
        int i = 0;
        while(rows != null && i < rows.length) {
            EffectSprite effect = new EffectSprite();
            effect.requiredId = Short.parseShort(rows[i][1]);
            effect.x = Short.parseShort(rows[i][4]);
            effect.y = Short.parseShort(rows[i][5]);
            byte flipFlag = Byte.parseByte(rows[i][6]);
            byte frontFlag = Byte.parseByte(rows[i][7]);
            Animation clip = null;
            AnimPlayer player = new AnimPlayer();
            if(flipFlag == 1) {
                clip = ResourceCache.loadSpLib(rows[i][0], true, 0);
                player.flip = true;
            }
            else {
                clip = ResourceCache.loadSpLib(rows[i][0], false, 0);
            }

            player.clip = clip;
            effect.sprite = player;
            effect.sprite.setSequence(Short.parseShort(rows[i][2]));
            effect.sprite.setFrame(Short.parseShort(rows[i][3]));
            // animRecords holds triples (id, sequence, frame) written by the record-animation
            // command. The first matching id overrides the file's values, so a changed animation
            // keeps its state across visits.
            for(int j = 0; Game.animRecords != null && j < Game.animRecords.length; j += 3) {
                if(Game.animRecords[j] == effect.requiredId) {
                    effect.sprite.setSequence(Game.animRecords[j + 1]);
                    effect.sprite.setFrame(Game.animRecords[j + 2]);
                    System.out.println("修改动画id=" + ((int)effect.requiredId) + "act=" + ((int)Game.animRecords[j + 1]) + ",frame=" + ((int)Game.animRecords[j + 2]));
                    break;
                }
            }

            if(frontFlag == 1) {
                this.actorLayer.addWidget(effect);
            } else {
                // Insert at the start of the layer so it is drawn behind the rest
                if(this.actorLayer.widgets == null) {
                    this.actorLayer.widgets = new Sprite[1];
                    this.actorLayer.widgets[0] = effect;
                } else {
                    // Copies the old widgets one place to the right, so the new sprite sits at
                    // index 0, ahead of all earlier widgets.
                    Sprite[] widgets = new Sprite[this.actorLayer.widgets.length + 1];
                    System.arraycopy(this.actorLayer.widgets, 0, widgets, 1, this.actorLayer.widgets.length);
                    widgets[0] = effect;
                    this.actorLayer.widgets = widgets;
                }
            }

            ++i;
        }

    }

    /**
     * Check value for createEnemy, compared with entry 17.
     */
    private static long heroCheckKey = -2085318102;

    /**
     * Builds an enemy actor from RoleTable row roleId - 1, with both clip orientations, its action
     * tables and a private copy of its stats scaled by difficulty. Returns null when the check
     * fails.
     */
    public static EnemyActor createEnemy(int roleId) {
        if(GameCanvas2.heroCheckKey != GameCanvas2.hashString(stringTable[17]) - GameCanvas2.timeBase) {
            return null;
        }

        EnemyActor hero = new EnemyActor();
        hero.requiredId = (byte)roleId;
        hero.targetSide = 1;
        hero.actorKind = SpriteController.KIND_ENEMY;
        // Role ids are 1-based: roleId 1 reads row 0 of every RoleTable array.
        Animation flippedAnim = ResourceCache.loadSpLib(RoleTable.bodies[roleId - 1], true, 0);
        Animation normalAnim = ResourceCache.loadSpLib(RoleTable.bodies[roleId - 1], false, 0);
        hero.primaryAnim = flippedAnim;
        hero.secondaryAnim = normalAnim;
        hero.animSeqs = RoleTable.acts[roleId - 1];
        hero.frameSeqs = RoleTable.attackAct[roleId - 1];
        hero.attackCooldownMax = RoleTable.attackDelay[roleId - 1];
        hero.state = RoleTable.defaultAct[roleId - 1];
        hero.setAction(hero.animSeqs[RoleTable.defaultAct[roleId - 1]]);
        hero.resetFrame(0);
        // Each enemy starts with one attack in its count.
        hero.attackCount = 1;
        // Each enemy gets its own stats array, so damage to one does not change others of the same
        // role.
        hero.stats = new int[EnemyActor.hitCooldownBase];
        System.arraycopy(RoleTable.status[roleId - 1], 0, hero.stats, 0, RoleTable.status[roleId - 1].length);
        // Difficulty adds half the base value per level to slots 4, 7 and 8 and refills slot 3 to
        // the new slot 4. Slot 4 = 100 with difficulty 2 becomes 100 + 2 × 50 = 200. Integer
        // halving drops odd remainders, so 101 also adds 50 per level.
        if(Game.difficulty > 0) {
            hero.stats[4] += Game.difficulty * (hero.stats[4] / 2);
            hero.stats[3] = hero.stats[4];
            hero.stats[7] += Game.difficulty * (hero.stats[7] / 2);
            hero.stats[8] += Game.difficulty * (hero.stats[8] / 2);
        }

        // lastHpShown starts equal to slot 3, the slot the boss bar and the death checks read.
        hero.lastHpShown = hero.stats[3];
        hero.name = RoleTable.names[roleId - 1];
        hero.isSummoning = RoleTable.fly[roleId - 1];
        // The final setState(2) overrides any facing set earlier; loadActors sets the facing again
        // afterwards.
        hero.setState(2);
        return hero;
    }

    /**
     * Check value for loadEvents and endTrigger, compared with entry 11.
     */
    private static long endCheck = 574811753;

    /**
     * Builds the back-layer objects of the map from levelData sections: walls, moving floors,
     * switches, treasures, candles, an optional rain overlay and doors. Each object is restored
     * from the matching saved-state list in Game where one exists.
     */
    private void loadLevelObjects() {
        if(GameCanvas2.expectedCheck6 != GameCanvas2.hashString(stringTable[6]) - GameCanvas2.timeBase) {
            return;
        }

        if(this.actorLayer == null) {
            this.actorLayer = new WidgetContainer();
        }

        if(this.levelData == null) {
            this.levelData = Tools.readTextFile(Game.sceneTexts[Game.currentMapIndex - 1]);
        }

        if(this.levelData != null) {
            // Wall columns: 0 file, 1 id, 2 x, 3 y, 4 flip flag.
            String[][] walls = Tools.readStringMatrix(this.levelData, "wall:", "end", "=");
            int i1 = 0;
            while(walls != null && i1 < walls.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                boolean flipped = Byte.parseByte(walls[i1][4]) == 1;
                Animation clip = ResourceCache.loadSpLib(walls[i1][0], flipped, 0);
                AnimPlayer player = new AnimPlayer();
                player.clip = clip;
                player.flip = flipped;
                ActionSprite wall = new ActionSprite();
                wall.animation = player;
                wall.requiredId = Short.parseShort(walls[i1][1]);
                wall.x = Short.parseShort(walls[i1][2]);
                wall.y = Short.parseShort(walls[i1][3]);
                System.out.println("wallRecord= " + Tools.joinShorts(Game.triggerList));
                int i2 = 0;
                // triggerList holds triples (id, sequence, frame). A matching wall resumes that
                // sequence and frame, and sequence 1 also sets phase 2.
                while(Game.triggerList != null && i2 < Game.triggerList.length) {
                    if(Game.triggerList[i2] == wall.requiredId) {
                        wall.animation.setSequence(Game.triggerList[i2 + 1]);
                        wall.animation.setFrame(Game.triggerList[i2 + 2]);
                        if(Game.triggerList[i2 + 1] != 1) {
                            break;
                        }

                        wall.phase = 2;
                        break;
                    }

                    i2 += 3;
                }

                this.backLayer.addWidget(wall);
                ++i1;
            }

            // Moving floors: column 0 is the file. movFloorProp rows at the same index hold the
            // floor's key and its initial enabled flag.
            String[][] floors = Tools.readStringMatrix(this.levelData, "movFloor:", "end", "=");
            short[][] floorProps = Tools.readShortMatrix(this.levelData, "movFloorProp:", "end", "=");
            i1 = 0;
            while(floors != null && i1 < floors.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                AnimSprite floor = new AnimSprite(floors[i1][0]);
                // A .ani file is placed at columns 1 and 2. A .ps or .png file gets a path. Other
                // extensions are neither positioned nor given points.
                if(!floors[i1][0].toLowerCase().endsWith(".ps") && !floors[i1][0].toLowerCase().endsWith(".png")) {
                    if(floors[i1][0].toLowerCase().endsWith(".ani")) {
                        floor.setPosition(Integer.parseInt(floors[i1][1]), Integer.parseInt(floors[i1][2]));
                    }
                }
                else {
                    short[] points = null;
                    int i2 = 1;
                    // Consecutive coordinate pairs become segments. A row [file, 0, 0, 100, 0,
                    // 100, 50] of length 7 builds (0,0)-(100,0) at i2 = 1 and (100,0)-(100,50) at
                    // i2 = 3, then stops at i2 = 5 because 5 is not below 4. The segment point
                    // lists are concatenated.
                    while(i2 < floors[i1].length - 3) {
                        short[] line = LinePathBuilder.buildLine(Integer.parseInt(floors[i1][i2]), Integer.parseInt(floors[i1][i2 + 1]), Integer.parseInt(floors[i1][i2 + 2]), Integer.parseInt(floors[i1][i2 + 3]), 1);
                        if(points == null) {
                            points = new short[line.length];
                            System.arraycopy(line, 0, points, 0, line.length);
                        }
                        else {
                            short[] joined = new short[points.length + line.length];
                            System.arraycopy(points, 0, joined, 0, points.length);
                            System.arraycopy(line, 0, joined, points.length, line.length);
                            points = joined;
                        }

                        i2 += 2;
                    }

                    if(points != null) {
                        floor.setPoints(points);
                    }
                    else {
                        // With fewer than two pairs, the floor gets a single point from the last
                        // two columns.
                        floor.setPoints(new short[]{Short.parseShort(floors[i1][floors[i1].length - 2]), Short.parseShort(floors[i1][floors[i1].length - 1])});
                    }
                }

                if(floorProps != null && i1 < floorProps.length) {
                    floor.zOrder = floorProps[i1][0];
                    // platformFlags maps the floor key to its enabled state. A negative result
                    // means no entry yet, so the file's value is used and stored; otherwise the
                    // saved value wins.
                    short state = Tools.getPairValue(Game.platformFlags, floor.zOrder);
                    if(state < 0) {
                        floor.enabled = floorProps[i1][1] == 1;
                        Game.platformFlags = Tools.putPair(Game.platformFlags, floor.zOrder, floorProps[i1][1]);
                    }
                    else {
                        floor.enabled = state == 1;
                    }
                }

                this.backLayer.addWidget(floor);
                ++i1;
            }

            short[][] switches = Tools.readShortMatrix(this.levelData, "switch:", "end", "=");
            i1 = 0;
            while(switches != null && i1 < switches.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                // Switch columns: 0 is the id (stored in targetX), 2 and 3 the position, 4 is
                // stored in targetY. Column 1 is not read.
                Lever lever = new Lever();
                lever.targetX = switches[i1][0];
                lever.setPosition(switches[i1][2], switches[i1][3]);
                lever.targetY = switches[i1][4];
                // A switch seen for the first time is registered as 0 in switchFlags; a known one
                // restores pressed from a saved 1.
                short state = Tools.getPairValue(Game.switchFlags, lever.targetX);
                if(state < 0) {
                    Game.switchFlags = Tools.putPair(Game.switchFlags, lever.targetX, 0);
                }
                else {
                    lever.pressed = state == 1;
                }

                this.backLayer.addWidget(lever);
                ++i1;
            }

            // Treasure columns: 0 type, 1 item id, 2 unique id, 3 and 4 position; for type 4,
            // column 5 is the amount. Ids already in Game.treasureTaken are skipped.
            short[][] treasures = Tools.readShortMatrix(this.levelData, "treasure:", "end", "=");
            i1 = 0;
            while(treasures != null && i1 < treasures.length) {
                byte type = (byte)treasures[i1][0];
                short itemId = treasures[i1][1];
                short id = treasures[i1][2];
                if(!Tools.containsShort(Game.treasureTaken, id)) {
                    short amount = 0;
                    short x = treasures[i1][3];
                    short y = treasures[i1][4];
                    if(type == 4) {
                        amount = treasures[i1][5];
                    }

                    this.addTreasure(type, itemId, id, amount, false, x, y, 0, false, null);
                }

                ++i1;
            }

            // Tracked treasures recorded for this map, such as uncollected script drops, are
            // re-added with their existing sprite objects.
            i1 = 0;
            while(Game.treasureList != null && i1 < Game.treasureList.length) {
                DrawableSprite treasure = Game.treasureList[i1];
                if(treasure.mapIndex == Game.currentMapIndex) {
                    this.addTreasure(treasure.itemType, treasure.itemId, treasure.requiredId, treasure.amount, treasure.dropped, treasure.x, treasure.y, 0, true, treasure);
                }

                ++i1;
            }

            // Candle columns: 0 is a 1-based index into candleNames, 1 and 2 the position, 3
            // damage, 4 effect id. candleId rows at the same index add the id, hit chance and
            // unblockable flag.
            short[][] candles = Tools.readShortMatrix(this.levelData, "candle:", "end", "=");
            short[][] candleIds = Tools.readShortMatrix(this.levelData, "candleId:", "end", "=");
            i1 = 0;
            while(candles != null && i1 < candles.length) {
                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                HitEffect candle = new HitEffect();
                candle.setPosition(candles[i1][1], candles[i1][2]);
                // candleNames is read through GameCanvas.instance.game rather than this object, so
                // that controller must already hold the scene tables.
                Animation clip = ResourceCache.loadSpLib(GameCanvas.instance.game.candleNames[candles[i1][0] - 1], false, 0);
                AnimPlayer player = new AnimPlayer();
                player.clip = clip;
                candle.stage = player;
                candle.finished = 0;
                candle.damage = (byte)candles[i1][3];
                candle.effectId = candles[i1][4];
                if(candleIds != null && i1 < candleIds.length) {
                    candle.requiredId = candleIds[i1][0];
                    candle.hitChance = (byte)candleIds[i1][1];
                    candle.unblockable = candleIds[i1][2] == 1;
                }

                this.backLayer.addWidget(candle);
                ++i1;
            }

            if(Tools.getConfigBoolean(this.levelData, "rain")) {
                this.effectPanel = new DriftLines();
                // 50 drifting lines per 240 pixels of width: a 176-pixel screen gets 50 × 176 /
                // 240 = 36.
                int lineCount = 50 * GameCanvas.instance.getWidth() / 240;
                this.effectPanel.init(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight(), lineCount);
            }

            // Door columns: 0 and 1 position, 2 the mirrored flag that selects the flipped door
            // clip. doorKey rows at the same index set the trigger type and id.
            short[][] doors = Tools.readShortMatrix(this.levelData, "door:", "end", "=");
            short[][] doorKeys = Tools.readShortMatrix(this.levelData, "doorKey:", "end", "=");
            i1 = 0;
            while(doors != null && i1 < doors.length) {
                short x = doors[i1][0];
                short y = doors[i1][1];
                byte mirrored = (byte)doors[i1][2];
                HitSprite door = new HitSprite();
                AnimPlayer player = new AnimPlayer();
                Animation clip = ResourceCache.loadSpLib("/special/door.ani", mirrored != 0, 0);
                player.clip = clip;
                door.sprite = player;
                door.mirrored = mirrored;
                door.setPosition(x, y);
                if(doorKeys != null && i1 < doorKeys.length && doorKeys[i1] != null) {
                    door.triggerType = (byte)doorKeys[i1][0];
                    door.triggerId = doorKeys[i1][1];
                }

                if(this.backLayer == null) {
                    this.backLayer = new WidgetContainer();
                }

                this.backLayer.addWidget(door);
                ++i1;
            }
        }
    }

    /**
     * Check value for addTreasure, updateCamera, runCommand and clearFlagF, compared with entry
     * 14.
     */
    private static int commandCheck = 2075496678;

    /**
     * Adds a pick-up sprite to the back layer unless its id is already taken, choosing the icon by
     * item type. When track is set, it also registers the sprite in Game.treasureList so it
     * reappears on later visits. Types are 1 equipment, 2 item, 3 spirit, 4 money and 5 blue
     * heart.
     */
    public final void addTreasure(int type, int itemId, int id, int amount, boolean dropped, int x, int y, int fallSpeed, boolean track, DrawableSprite treasure) {
        if(GameCanvas2.commandCheck != GameCanvas2.hashString(stringTable[14]) - GameCanvas2.timeBase) {
            return;
        }

        // Permanent treasures that were taken are never recreated. Script drops pass id 0.
        if(Tools.containsShort(Game.treasureTaken, id)) {
            return;
        }

        if(this.backLayer == null) {
            this.backLayer = new WidgetContainer();
        }

        String path = null;
        byte sequence = 0;
        // Types 1 and 2 use the scene-icon tables, where 0 means no icon and path stays null.
        if(type == 1) {
            if(EquipTable.sceneIcons[itemId - 1] > 0) {
                path = EquipTable.icons[EquipTable.sceneIcons[itemId - 1] - 1];
            }
        } else if(type == 2) {
            if(ItemTable.modes[itemId - 1] > 0) {
                path = ItemTable.iconNames[ItemTable.modes[itemId - 1] - 1];
            }
        } else if(type == 3) {
            // Spirits take the file and the starting sequence from the two columns of their icon
            // row.
            path = SpiritData.icons[SpiritData.sceneIcons[itemId - 1] - 1][0];
            sequence = Byte.parseByte(SpiritData.icons[SpiritData.sceneIcons[itemId - 1] - 1][1]);
        } else if(type == 4) {
            // Money of 50 or more uses the bag icon; smaller amounts use the coin.
            if(amount >= 50) {
                path = "/special/icon_moneybag.ani";
            } else {
                path = "/special/coin.ani";
            }
        } else if(type == 5) {
            path = "/special/blueheart.ani";
        }

        // A new sprite records the current map, so loadLevelObjects re-adds it only on that map.
        if(treasure == null) {
            treasure = new DrawableSprite();
            treasure.mapIndex = Game.currentMapIndex;
        }

        // An existing sprite keeps its clip and playback position.
        if(treasure.sprite == null) {
            Animation clip = ResourceCache.loadSpLib(path, false, 2);
            AnimPlayer player = new AnimPlayer();
            player.clip = clip;
            player.setSequence(sequence);
            treasure.sprite = player;
        }

        treasure.itemId = (short)itemId;
        treasure.requiredId = (short)id;
        treasure.itemType = (byte)type;
        treasure.dropped = dropped;
        // While the fall speed is negative, render skips the landing search. Each frame without
        // landing adds 2 to the speed and moves y by it, so a negative start makes the item rise
        // first.
        treasure.fallSpeed = (short)fallSpeed;
        // The amount is kept only for money and blue hearts.
        if(type == 4 || type == 5) {
            treasure.amount = (short)amount;
        }

        treasure.setPosition(x, y);
        // The identity comparison stops the same object from being registered twice when a tracked
        // treasure is re-added.
        if(track) {
            boolean listed = false;
            for(int i = 0; Game.treasureList != null && i < Game.treasureList.length; ++i) {
                if(Game.treasureList[i] == treasure) {
                    listed = true;
                    break;
                }
            }

            if(!listed) {
                Game.registerTreasure(treasure);
            }
        }

        this.backLayer.addWidget(treasure);
    }

    /**
     * Reads the event block of levelData into effectList, skipping events whose id is in
     * Game.doneEvents. Events are numbered event1 to eventN, where N is the amount key.
     */
    private void loadEvents() {
        if(GameCanvas2.endCheck != GameCanvas2.hashString(stringTable[11]) - GameCanvas2.timeBase) {
            return;
        }

        this.effectList = null;
        if(this.levelData == null) {
            this.levelData = Tools.readTextFile(Game.sceneTexts[Game.currentMapIndex - 1]);
        }

        String eventBlock = Tools.extractBetween(this.levelData, "event:", "eventEnd");
        Vector events = new Vector();
        if(eventBlock != null) {
            short amount = Tools.getConfigShort(eventBlock, "amount");
            int i = 0;
            while(true) {
                // Stops after amount events. A missing eventN block is skipped without ending the
                // loop.
                if(i >= amount) {
                    break;
                }

                String eventText = Tools.extractBetween(eventBlock, "event" + (i + 1) + ":", "event" + (i + 1) + "End");
                if(eventText != null) {
                    ActorData event = new ActorData();
                    event.hp = Tools.getConfigShort(eventText, "id");
                    // Finished events are left out entirely, so updateTriggers never sees them.
                    if(!Tools.containsShort(Game.doneEvents, event.hp)) {
                        Tools.getConfigValue(eventText, "name");
                        event.flag = Tools.getConfigBoolean(eventText, "enable");
                        // area holds x, y, width and height. updateTriggers compares it with the
                        // player's frame boxes.
                        event.points = Tools.getConfigShortArray(eventText, "area");
                        // loop keeps the event repeatable: endTrigger does not add it to
                        // doneEvents.
                        event.alive = Tools.getConfigBoolean(eventText, "loop");
                        event.texts = Tools.readStringMatrix(eventText, "script:", "scriptEnd", "=");
                        events.addElement(event);
                    }
                }

                ++i;
            }
        }

        // effectList stays null when no event remains, which updateTriggers treats as nothing to
        // check.
        if(events.size() > 0) {
            this.effectList = new ActorData[events.size()];
            events.copyInto(this.effectList);
        }
    }

    /**
     * Draws the map effects listed for the scene beneath the base layer, one row at a time in file
     * order, so later effects paint over earlier ones. render calls it only when the background
     * cache is off.
     */
    private void paintScene(Graphics g) {
    	if(paintCheck != hashString(stringTable[3])-timeBase) return;
        for (int i = 0; mapEffects != null && i < mapEffects.length; i++) {
            // Type 1 fills the screen with the hex colour in column 1; "000080" gives 0x000080.
            if (Integer.parseInt(mapEffects[i][0]) == 1) {
                g.setColor(Integer.parseInt(mapEffects[i][1], 16));
                g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            } else if (Integer.parseInt(mapEffects[i][0]) == 2) {
                // 周期性闪白
                nowTime = now();
                // Type 2 flashes white three times for 100 ms each, at 4000, 4200 and 4400 ms into
                // a 4500 ms cycle, then restarts the cycle. A frame that falls in a gap draws
                // nothing.
                if (nowTime - flashStart > 4000 && nowTime - flashStart < 4100) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                } else if (nowTime - flashStart >= 4200 && nowTime - flashStart < 4300) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                } else if (nowTime - flashStart >= 4400 && nowTime - flashStart < 4500) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                } else if (nowTime - flashStart >= 4500) {
                    flashStart = nowTime;
                }
            } else if (Integer.parseInt(mapEffects[i][0]) == 3) {
                // Type 3 draws a fixed image at the coordinates in columns 2 and 3.
                g.drawImage(ResourceCache.loadImage(mapEffects[i][1], 0), Integer.parseInt(mapEffects[i][2]),
                        Integer.parseInt(mapEffects[i][3]), Graphics.TOP | Graphics.LEFT);
            } else if (Integer.parseInt(mapEffects[i][0]) == 4) {
                Image imgBg;
                if ((imgBg = ResourceCache.loadImage(mapEffects[i][1], 0)) != null) {
                    short bgW = (short) imgBg.getWidth();
                    // Type 4 tiles the image horizontally with width / imageWidth + 2 copies. 240
                    // / 100 + 2 gives 4 copies covering 400 pixels, enough to leave no gap while
                    // the strip scrolls left.
                    short bgCount = (short) ((1 + GameCanvas.instance.getWidth() / bgW) + 1);
                    for (int j = 0; j < bgCount; j++) {
                        g.drawImage(imgBg, (bgScrollX + j * bgW), Integer.parseInt(mapEffects[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                    // Scrolls one pixel every third frame and wraps once a whole image width has
                    // passed.
                    if (GameCanvas.instance.frameCounter % 3 == 0) {
                        bgScrollX--;
                        if (bgScrollX < -bgW) {
                            bgScrollX = 0;
                        }
                    }
                }
            } else if (Integer.parseInt(mapEffects[i][0]) == 5) {
                Image imgBg;
                if ((imgBg = ResourceCache.loadImage(mapEffects[i][1], 0)) != null) {
                    short bgW = (short) imgBg.getWidth();
                    short bgCount = (short) ((1 + GameCanvas.instance.getWidth() / bgW) + 1);
                    for (int j = 0; j < bgCount; j++) {
                        // Type 5 is a parallax strip moving at one twelfth of the camera; cameraX
                        // 120 shifts it 10 pixels left.
                        g.drawImage(imgBg, (0 - cameraX / 12 + j * bgW), Integer.parseInt(mapEffects[i][2]), Graphics.TOP | Graphics.LEFT);
                    }
                }
            } else if (Integer.parseInt(mapEffects[i][0]) == 6) {
                // Type 6 creates the drift lines on its first frame and draws them from the next
                // frame on.
                if (effectPanel == null) {
                    effectPanel = new DriftLines();
                    int lineCount = 50 * GameCanvas.instance.getWidth() / 240;
                    effectPanel.init(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight(), lineCount);
                } else {
                    effectPanel.draw(g);
                }
            }
        }
    }

    //移动地图，保证主角处于中央位置
    private void updateCamera() {
    	// Recomputes the clamped target that centres the player and moves the camera toward it by
    	// at most 6 pixels per axis, then scrolls each layer. With Main.freeScroll set, the camera
    	// is left to handleFreeScroll.
    	if(commandCheck != hashString(stringTable[14])-timeBase) return;
        short scrollX, scrollY;
        if (!Main.freeScroll) {
            if (Game.player == null) {
                return;
            }
            // Target clamping follows the same rules as loadScene, so the easing never aims past
            // the map edge.
            scrollX = (short) (Game.player.x - GameCanvas.instance.getWidth() / 2);
            scrollY = (short) (Game.player.y - GameCanvas.instance.getHeight() / 2);
            if (scrollX < 0) {
                scrollX = 0;
            } else if (scrollX > mapWidth - GameCanvas.instance.getWidth()) {
                if ((scrollX = (short) (mapWidth - GameCanvas.instance.getWidth())) < 0) {
                    scrollX = 0;
                }
            }
            if (scrollY < 0) {
                scrollY = 0;
            } else if (scrollY > mapHeight - GameCanvas.instance.getHeight()) {
                if ((scrollY = (short) (mapHeight - GameCanvas.instance.getHeight())) < 0) {
                    scrollY = 0;
                }
            }
            //如果当前地图位置在目标位置之前
            if (cameraX < scrollX && cameraX < mapWidth - GameCanvas.instance.getWidth()) {
                // Easing step: camera 100 with target 110 becomes 106, then 112, which the
                // overshoot check clamps to 110.
                cameraX += 6;
                if (cameraX > scrollX) {
                    cameraX = scrollX;
                }
            } else if (cameraX > scrollX && cameraX > 0) {
                cameraX -= 6;
                if (cameraX < scrollX) {
                    cameraX = scrollX;
                }
            }
            if (cameraY < scrollY && cameraY < mapHeight - GameCanvas.instance.getHeight()) {
                cameraY += 6;
                if (cameraY > scrollY) {
                    cameraY = scrollY;
                }
            } else if (cameraY > scrollY && cameraY > 0) {
                cameraY -= 6;
                if (cameraY < scrollY) {
                    cameraY = scrollY;
                }
            }
        }
        if (GameCanvas.instance.getWidth() <= mapWidth) {
            GameCanvas.instance.getWidth();
        }
        if (GameCanvas.instance.getHeight() <= mapHeight) {
            GameCanvas.instance.getHeight();
        }
        // All four layers scroll to the same camera so their contents stay aligned.
        if (actorLayer != null) {
            actorLayer.scrollTo(cameraX, cameraY);
        }
        if (baseLayer != null) {
            baseLayer.scrollTo(cameraX, cameraY);
        }
        if (backLayer != null) {
            backLayer.scrollTo(cameraX, cameraY);
        }
        if (frontLayer != null) {
            frontLayer.scrollTo(cameraX, cameraY);
        }
    }

    //判断主角与事件区域是否碰撞，碰撞则弹出事件
    private void updateTriggers() {
    	// Expires the script pause and the control lock. Then, when no script runs, it tests each
    	// enabled, idle event against the player's frame boxes and starts the first one hit.
    	if(keyCheck7 != hashString(stringTable[7])-timeBase) return;
        int i, n;
        int triggered = 0;
        short[] mask = null;
        // The timers are checked before the early returns because this is the only place in this
        // code that clears pausedFlag and actionForbidden.
        if (pausedFlag) {
            if (now() - pauseStart > pauseDuration) {
                pausedFlag = false;
            }
        }
        if (actionForbidden) {
            if (now() - forbidStart > forbidDuration) {
                actionForbidden = false;
                controlsLocked = false;
            }
        }
        //如果脚本暂停
        if (pausedFlag) {
            return;
        }
        if (paused) {
            return;
        }
        //如果地图就绪，且主角存在，且事件列表非空
        if (mode == 2 && Game.player != null && effectList != null) {
            boolean overlap = false;
            // getFrameData is read as groups of four (x, y, width, height), one group per box.
            mask = Game.player.getFrameData();
            for (i = 0; i < effectList.length; i++) {
                // Only enabled events in the idle state and not yet done are tested; running and
                // finished ones are skipped.
                if (effectList[i].flag && effectList[i].kind == ActorData.STATE_IDLE && !Tools.containsShort(Game.doneEvents, effectList[i].hp)) {
                    for (n = 0; n < mask.length; n += 4) {
                        short srcX = effectList[i].points[0];
                        short srcY = effectList[i].points[1];
                        short srcW = effectList[i].points[2];
                        short srcH = effectList[i].points[3];
                        short destX = mask[n];
                        short destY = mask[n + 1];
                        short destW = mask[n + 2];
                        short destH = mask[n + 3];
                        overlap = false;
                        // Strict overlap test: area (100, 0, 50, 50) and box (140, 10, 20, 20)
                        // overlap because 140 < 150, 10 < 50, 160 > 100 and 30 > 0. Touching edges
                        // do not count.
                        if (destX < srcX + srcW && destY < srcY + srcH && destX + destW > srcX && destY + destH > srcY) {
                            overlap = true;
                        }
                        if (overlap) {
                            // Events without script rows never start or hold activeTrigger.
                            if (effectList[i].texts != null) {
                                //如果事件未激活
                                if (effectList[i] != activeTrigger) {
                                    // An event already in activeTrigger is not started again while
                                    // the player stays inside it, so a looping event waits until
                                    // the player leaves and comes back.
                                    effectList[i].kind = ActorData.STATE_WALK;
                                    activeTrigger = effectList[i];
                                    // A walking player is set back to idle so the script starts
                                    // from a standing pose; flying players keep their state.
                                    if (!Game.player.isSummoning && Game.player.state == EnemyActor.STATE_WALK) {
                                        Game.player.state = 0;
                                        Game.player.setAction(Game.player.animSeqs[0]);
                                    }
                                    //开始执行事件脚本
                                    if (!paused) {
                                        currentStep = 0;
                                        lastStep = -1;
                                        cachedY = 0;
                                        cachedW = 0;
                                        controlsLocked = true;
                                        // Looping events let the player keep moving; others stop
                                        // the current move.
                                        if (Game.player.isMoving && !activeTrigger.alive) {
                                            Game.player.stopMove();
                                        }
                                        Game.player.hasPendingAttack = false;
                                        playerControl = false;
                                        bossMonster = null;
                                        paused = true;
                                    }
                                    // Only one event starts per frame.
                                    return;
                                }
                                // Overlapping the event that is already active keeps activeTrigger
                                // set for this frame.
                                triggered = 1;
                            }
                        }
                    }
                }
            }
            // When the player overlaps no scripted event, activeTrigger is cleared so events can
            // fire again on the next entry.
            if (triggered == 0) {
                activeTrigger = null;
            }
        }
    }

    //事件结束
    private void endTrigger() {
    	// Ends the running script. It unpauses, unlocks controls unless a forbid timer is active,
    	// and marks the event finished or returns it to idle.
    	if(endCheck != hashString(stringTable[11])-timeBase) return;
        paused = false;
        if (!actionForbidden) {
            controlsLocked = false;
        }
        // A non-looping event with a positive id is recorded in Game.doneEvents so later loads
        // skip it. Looping or id-0 events return to idle but stay in activeTrigger until the
        // player leaves their area.
        if (!activeTrigger.alive && activeTrigger.hp > 0) {
            Game.doneEvents = Tools.appendShort(Game.doneEvents, activeTrigger.hp);
            activeTrigger.kind = ActorData.STATE_ATTACK;
            activeTrigger = null;
        } else {
            activeTrigger.kind = ActorData.STATE_IDLE;
        }
        // A later fight searches for its boss again.
        bossMonster = null;
    }

    //运行事件
    private void runEvents() {
    	// Advances the active script once per frame and drives a fight started by a script.
    	// Outside scripts it handles the player's death.
    	if(expectedCheck6 != hashString(stringTable[6])-timeBase) return;
        int i;
        // A timed pause freezes the script until updateTriggers lifts it.
        if (pausedFlag) {
            return;
        }
        if (paused) {
            // Fight mode: the step stays on the fight command until the boss dies, cannot be
            // found, or the player dies.
            if (inFight && bossBarLevel > 0) {
                if (bossMonster == null) {
                    // Searches type-1 actors for an enemy whose requiredId equals the boss id; the
                    // scan stops at the first null slot.
                    for (i = 0; i < actorLayer.widgets.length; i++) {
                        if (actorLayer.widgets[i] == null) {
                            break;
                        }
                        if (actorLayer.widgets[i].type == 1) {
                            if (((EnemyActor) actorLayer.widgets[i]).actorKind == EnemyActor.KIND_ENEMY && actorLayer.widgets[i].requiredId == bossBarLevel) {
                                bossMonster = (EnemyActor) actorLayer.widgets[i];
                                break;
                            }
                        }
                    }
                }
                if (bossMonster != null) {
                    //boss被击败后结束战斗
                    if (bossMonster.stats[3] <= 0 && !bossMonster.flashToggle) {
                        System.out.println("\u50f5\u5c38\u88ab\u51fb\u6bd9");
                        // The boss counts as beaten when slot 3 is 0 or less and flashToggle is
                        // off. Shaking stops, the fight ends with result 1, and the script moves
                        // on.
                        sceneReady = false;
                        fightResult = 1;
                        inFight = false;
                        bossBarLevel = 0;
                        controlsLocked = true;
                        advanceStep(0);
                        // All remaining enemies are set dead, not just the boss.
                        for (i = 0; i < actorLayer.widgets.length; i++) {
                            if (actorLayer.widgets[i] == null) {
                                break;
                            }
                            if (actorLayer.widgets[i].type == 1) {
                                if (((EnemyActor) actorLayer.widgets[i]).actorKind == EnemyActor.KIND_ENEMY) {
                                    ((EnemyActor) actorLayer.widgets[i]).state = EnemyActor.STATE_DEAD;
                                }
                            }
                        }
                        // The win track plays once; if none is set, the scene music loops again.
                        if (Main.playMusic) {
                            if (battleWinMusic != null && !battleWinMusic.equals("")) {
                                playMusic(battleWinMusic, Main.musicVolumn, 1);
                            } else if (sceneMusic[Game.currentMapIndex - 1] != null) {
                                playMusic(sceneMusic[Game.currentMapIndex - 1], Main.musicVolumn, -1);
                            }
                        }
                    }
                } else {
                    // No matching boss ends the fight at once, with fightResult left at 0.
                    inFight = false;
                    bossBarLevel = 0;
                    controlsLocked = true;
                    advanceStep(0);
                }
                // Player death in a fight: the first time opens the service panel. The next check
                // sets fightResult to -1 and moves the script on.
                if (Game.player.stats[3] <= 0) {
                    if (!smsShown) {
                        smsShown = true;
                        dialogPanel = new SpecialServiceScreen();
                        dialogPanel.load("/sys/smsItem.ps");
                        dialogPanel.mode = 5;
                        subState = 5;
                    } else {
                        fightResult = -1;
                        inFight = false;
                        bossBarLevel = 0;
                        controlsLocked = true;
                        advanceStep(0);
                    }
                }
            } else {
                boolean stepHasCommand = false;
                // Column 0 of each row is its step number. A row runs when it matches currentStep
                // and that step is newer than lastStep, so only the first row carrying a step
                // number runs. For steps [0, 1, 1, 2] where every command advances, rows 0, 1 and
                // 3 run in one frame and row 2 is skipped.
                for (i = 0; activeTrigger != null && i < activeTrigger.texts.length; i++) {
                    //判断是否步骤号与当前步骤相同
                    if (Integer.parseInt(activeTrigger.texts[i][0]) == currentStep) {
                        stepHasCommand = true;
                    }
                    if (Integer.parseInt(activeTrigger.texts[i][0]) == currentStep && currentStep > lastStep && !pausedFlag) {
                        lastStep = currentStep;
                        // Each executed step uses up one unit of the cachedY allowance that
                        // advanceStep mode 1 checks.
                        if (cachedY > 0) {
                            cachedY--;
                        }
                        runCommand(activeTrigger.texts[i], 1);
                    }
                }
                //当前步骤没有命令时直接进入下一步
                if (!stepHasCommand) {
                    // A step number with no row is skipped, so gaps in the numbering do not stall
                    // the script.
                    advanceStep(0);
                }
                /** 如果当前步骤号大于最大步骤号，则退出事件 */
                if (activeTrigger != null && currentStep > Integer.parseInt(activeTrigger.texts[activeTrigger.texts.length - 1][0])) {
                    System.out.println("\u4e8b\u4ef6\u6b65\u9aa4\u5230\u8fbe\u672b\u5c3e");
                    // The script ends once currentStep passes the step number of the last row, so
                    // rows must be ordered with the highest step last.
                    endTrigger();
                }
            }
        } else {
            //如果主角死亡
            if (Game.player.stats[3] <= 0) {
                // Outside scripts, a dead player gets 60 frames before the panel or, once the
                // panel has been offered, story screen 4 appears.
                idleTicks++;
                if (idleTicks >= 60) {
                    if (!smsShown) {
                        smsShown = true;
                        dialogPanel = new SpecialServiceScreen();
                        dialogPanel.load("/sys/smsItem.ps");
                        dialogPanel.mode = 5;
                        subState = 5;
                    } else {
                        Main.self.showStory(4);
                        idleTicks = 0;
                    }
                }
            }
        }
    }

    /**
     * Executes one script row from column p: txts[p] is the command word and later columns are its
     * arguments. Most branches call advanceStep(0). Dialogue (advanceStep(1)), choice, fight, walk
     * and play-animation do not advance unconditionally. Number-parsing errors propagate to the
     * caller except in the fight-result branch.
     */
    private void runCommand(String[] txts, int p) {
        if(commandCheck != hashString(stringTable[14])-timeBase) return;
        int i, n;
        short id, type;
        System.out.println("\u6b65\u9aa4"+currentStep+",\u6267\u884c\u4e8b\u4ef6"+txts[p]);
        // Dialogue: stops a pending attack and walking and shows the remaining columns as pages.
        // The step advances only while cachedY is positive.
        if (txts[p].equals("\u5bf9\u8bdd")) {
        	Game.player.hasPendingAttack = false;
        	playerControl=false;
        	if (!Game.player.isSummoning && Game.player.state == EnemyActor.STATE_WALK) {
                Game.player.state = 0;
            }
            queueArgs(txts, p + 1);
            advanceStep(1);
        } else if (txts[p].equals("\u5bf9\u8bdd\u4e2d\u9009\u62e9")) {
            /** 显示选择对话 */
            if (choiceDialog == null) {
            	// The choice box is created once and reused across choice commands.
            	choiceDialog = new DialogBox();
            	choiceDialog.resetLayout();
            }
            // The remaining columns become list entries. The step stays until handleKey stores the
            // chosen entry in choiceTarget.
            choiceDialog.listItems = new String[txts.length - (p + 1)];
            for (i = p + 1; i < txts.length; i++) {
            	choiceDialog.listItems[i - (p + 1)] = txts[i];
            }
            choiceDialog.mode = DialogBox.MODE_LIST;
            choiceDialog.visible = true;
            subState = 1;
        } else if (txts[p].equals("\u9009\u62e9\u4e86")) {
            // Conditional on the last choice: when choiceTarget equals column p+1, the command
            // starting at column p+2 runs in the same call with its own arguments; otherwise the
            // step is skipped.
            if (choiceTarget != null && choiceTarget.equals(txts[p + 1])) {
                runCommand(txts, p + 2);
            } else {
                advanceStep(0);
            }
        } else if (txts[p].equals("\u6362\u573a\u666f")) {
            //切换场景
            entryPoint = Byte.parseByte(txts[p + 2]);
            Game.currentMapIndex = Short.parseShort(txts[p + 1]);
            showLoadTips();
            advanceStep(0);
            return;
        } else if (txts[p].equals("\u6539\u53d8AI")) {
            // AI change: every type-1 actor with the given id gets the new targetSide; the scan
            // stops at the first null slot.
            id = Short.parseShort(txts[p + 1]);
            byte aiType = Byte.parseByte(txts[p + 2]);
            for (i = 0; i < actorLayer.widgets.length; i++) {
                if (actorLayer.widgets[i] == null) {
                    break;
                }
                if (actorLayer.widgets[i].type == 1) {
                    if (actorLayer.widgets[i].requiredId == id) {
                        ((EnemyActor) actorLayer.widgets[i]).targetSide = aiType;
                    }
                }
            }
            advanceStep(0);
            return;
        } else if (txts[p].equals("\u6218\u6597")) {
            // Fight: column p+1 is the boss id. Controls are released for the fight, and the step
            // waits in runEvents.
            bossBarLevel = Byte.parseByte(txts[p + 1]);
            fightResult = 0;
            inFight = true;
            controlsLocked = false;
            if (Main.playMusic) {
                if (battleMusic != null) {
                    playMusic(battleMusic, Main.musicVolumn, -1);
                }
            }
        } else if (txts[p].equals("\u6218\u6597\u7ed3\u679c")) {
            try {
                // Fight result: when fightResult equals column p+1, the nested command after it
                // runs; otherwise the step is skipped. A parse error is printed and the step
                // stays.
                type = Byte.parseByte(txts[p + 1]);
                if (fightResult == type) {
                    runCommand(txts, p + 2);
                    return;
                } else {
                    advanceStep(0);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (txts[p].equals("\u6e05\u9664BOSS")) {
            // Clear boss: the id goes into Game.clearedBosses, which loadActors checks to leave
            // that enemy out.
            byte bossId = Byte.parseByte(txts[p + 1]);
            Game.clearedBosses = Tools.appendByte(Game.clearedBosses, bossId);
            advanceStep(0);
        } else if (txts[p].equals("\u6e38\u620f\u7ed3\u5c40")) {
            // Ending: closes the event and shows story endingIndex + 1.
            endingIndex = Byte.parseByte(txts[p + 1]);
            endTrigger();
            Main.self.showStory(endingIndex + 1);
            return;
        } else if (txts[p].equals("\u52a0\u969c\u788d")) {
            int x, y, width, height;
            int index;
            // Add obstacles: arguments are read in groups of four as x, y, width and height and
            // appended to LinePathBuilder.tempPath. Six arguments give one rectangle, and the last
            // two are ignored.
            for (index = p + 1; index < txts.length; index += 4) {
                if (index + 3 < txts.length) {
                    x = Integer.parseInt(txts[index]);
                    y = Integer.parseInt(txts[index + 1]);
                    width = Integer.parseInt(txts[index + 2]);
                    height = Integer.parseInt(txts[index + 3]);
                    if (LinePathBuilder.tempPath == null) {
                        LinePathBuilder.tempPath = new short[4];
                    } else {
                        short[] grown = new short[LinePathBuilder.tempPath.length + 4];
                        System.arraycopy(LinePathBuilder.tempPath, 0, grown, 0, LinePathBuilder.tempPath.length);
                        LinePathBuilder.tempPath = grown;
                    }
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 4] = (short) x;
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 3] = (short) y;
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 2] = (short) width;
                    LinePathBuilder.tempPath[LinePathBuilder.tempPath.length - 1] = (short) height;
                }
            }
            advanceStep(0);
        } else if (txts[p].equals("\u6e05\u969c\u788d")) {
            // Clear obstacles removes every script-added rectangle at once.
            LinePathBuilder.tempPath = null;
            advanceStep(0);
        } else if (txts[p].equals("\u6682\u505c")) {
            // Pause: the script waits the given ms. The step advances now, so the next step runs
            // when the pause ends.
            pauseDuration = Short.parseShort(txts[p + 1]);
            pauseStart = now();
            pausedFlag = true;
            advanceStep(0);
        } else if (txts[p].equals("\u8d70\u52a8")) {
            // Walk: type 2 targets x − val, type 3 x + val and type 4 the absolute x val; other
            // types target 0. Only the first matching actor gets the target, and the step does not
            // advance here. When no actor matches, nothing happens.
            id = Short.parseShort(txts[p + 1]);
            type = Byte.parseByte(txts[p + 2]);
            short val = Short.parseShort(txts[p + 3]);
            for (n = 0; n < actorLayer.widgets.length; n++) {
                if (actorLayer.widgets[n] == null) {
                    break;
                }
                if (actorLayer.widgets[n].type == 1) {
                    if (actorLayer.widgets[n].requiredId == id) {
                        EnemyActor walker = (EnemyActor) actorLayer.widgets[n];
                        short position = 0;
                        if (type == 2) {
                            position = (short) (walker.x - val);
                        } else if (type == 3) {
                            position = (short) (walker.x + val);
                        } else if (type == 4) {
                            position = val;
                        }
                        walker.summonTargetX = position;
                        walker.returnToPosPending = true;
                        return;
                    }
                }
            }
        } else if (txts[p].equals("\u573a\u666f\u6296\u52a8")) {
            // Shake: sets the flag render uses to alternate shakeY between 0 and 3.
            sceneReady = true;
            advanceStep(0);
        } else if (txts[p].equals("\u64ad\u653e\u52a8\u753b")) {
            // Play animation: type-9 sprites with the id restart the given sequence from frame 0.
            // The step advances here only when the actor layer is empty.
            int animId = Short.parseShort(txts[p + 1]);
            short seqId = Short.parseShort(txts[p + 2]);
            if (GameCanvas.instance.game.actorLayer == null || GameCanvas.instance.game.actorLayer.widgets == null) {
                advanceStep(0);
                return;
            }
            for (i = 0; i < GameCanvas.instance.game.actorLayer.widgets.length; i++) {
                if (actorLayer.widgets[i].type == 9 && actorLayer.widgets[i].requiredId == animId) {
                    ((EffectSprite) actorLayer.widgets[i]).sprite.setSequence(seqId);
                    ((EffectSprite) actorLayer.widgets[i]).sprite.setFrame(0);
                    ((EffectSprite) actorLayer.widgets[i]).playing = true;
                }
            }
        } else if (txts[p].equals("\u7981\u6b62\u64cd\u4f5c")) {
            // Forbid control: locks input for the given ms; updateTriggers lifts the lock.
            forbidDuration = Short.parseShort(txts[p + 1]);
            forbidStart = now();
            controlsLocked = true;
            actionForbidden = true;
            advanceStep(0);
        } else if (txts[p].equals("\u8bb0\u5f55\u52a8\u753b")) {
            int idx;
            // Record animation: updates or appends the (id, sequence, frame) triple in
            // Game.animRecords that loadAnimations applies on later loads.
            short sprId = Short.parseShort(txts[p + 1]);
            short action = Short.parseShort(txts[p + 2]);
            short frame = Short.parseShort(txts[p + 3]);
            boolean hasRecord = false;
            for (idx = 0; Game.animRecords != null && idx < Game.animRecords.length; idx += 3) {
                if (Game.animRecords[idx] == sprId) {
                    hasRecord = true;
                    Game.animRecords[idx + 1] = action;
                    Game.animRecords[idx + 2] = frame;
                    break;
                }
            }
            if (!hasRecord) {
                Game.animRecords = Tools.appendShort(Game.animRecords, sprId);
                Game.animRecords = Tools.appendShort(Game.animRecords, action);
                Game.animRecords = Tools.appendShort(Game.animRecords, frame);
                System.out.println("\u6dfb\u52a0\u52a8\u753b\u8bb0\u5f55id=" + sprId + ",act=" + action + ",frame=" + frame);
            }
            advanceStep(0);
        } else if (txts[p].equals("\u6389\u843d\u7269\u54c1")) {
            // Drop item: the parsed item id is passed as both the item id and the amount, so for
            // types 4 and 5 that number is the value. The drop starts with fall speed -6 and is
            // tracked.
            int itemType = Byte.parseByte(txts[p + 1]);
            int itemId = Short.parseShort(txts[p + 2]);
            int x = Short.parseShort(txts[p + 3]);
            int y = Short.parseShort(txts[p + 4]);
            addTreasure(itemType, itemId, 0, itemId, true, x, y, -6, true, null);
            advanceStep(0);
        } else if (txts[p].equals("\u7ed3\u675f\u811a\u672c")) {
            // End script closes the event at once.
            endTrigger();
        } else {
            // Unknown commands are printed and skipped so the script does not stall.
            System.out.println("\u672a\u77e5\u547d\u4ee4:" + txts[p]);
            advanceStep(0);
        }
    }
    
    /**
     * Moves the script to its next step. Mode 0 always advances and counts cachedW down. Mode 1
     * advances only while cachedY is positive. Mode 2 and above count cachedW down and advance
     * once it reaches 0, so cachedW 2 needs two calls, while cachedW 0 advances on the first call.
     */
    public final void advanceStep(int mode) {
    	if(stepCheck != hashString(stringTable[12])-timeBase) return;
        if (mode == 0) {
            currentStep++;
            if (cachedW > 0) {
                cachedW--;
            }
        } else if (mode == 1) {
            if (cachedY > 0) {
                currentStep++;
            }
        } else if (mode >= 2) {
            if (cachedW > 0) {
                cachedW--;
            }
            if (cachedW == 0) {
                currentStep++;
            }
        }
    }

    //完整性校验值
	private static long paintCheck = -605294727;

	/**
	 * Check value for updateTriggers and handleFreeScroll, compared with entry 7.
	 */
	private static long keyCheck7 = 1331176088;

	/**
	 * Check value for advanceStep, compared with entry 12.
	 */
	private static int stepCheck = -1205560038;


    /**
     * Check value for handleKey, compared with entry 4.
     */
    private static int keyCheck4 = 64435072;

    // Handles the keys that are held down, once per frame.
    private void handleFreeScroll() {
        // Applies held keys once per frame: camera panning in free-scroll mode, player movement
        // and continuous fire in free play, and world-map scrolling in subState 3. Codes 1, 2, 5,
        // 6 and 8 equal Canvas UP, LEFT, RIGHT, DOWN and FIRE, and 48 to 57 are KEY_NUM0 to
        // KEY_NUM9.
        if (GameCanvas2.keyCheck7 != GameCanvas2.hashString(GameCanvas2.stringTable[7]) - GameCanvas2.timeBase) {
            return;
        }
        // Free scroll moves the camera by Main.freeScrollSpeed per frame without clamping.
        if (Main.freeScroll) {
            if (Tools.containsInt(GameCanvas.instance.keysDown, 2)) {
                this.cameraX -= Main.freeScrollSpeed;
            }
            if (Tools.containsInt(GameCanvas.instance.keysDown, 5)) {
                this.cameraX += Main.freeScrollSpeed;
            }
            if (Tools.containsInt(GameCanvas.instance.keysDown, 1)) {
                this.cameraY -= Main.freeScrollSpeed;
            }
            if (Tools.containsInt(GameCanvas.instance.keysDown, 6)) {
                this.cameraY += Main.freeScrollSpeed;
            }
            return;
        }
        if (this.mode == 2) {
            if (this.subState == 0 || (this.subState == 2 && !GameCanvas.instance.alertRepeat)) {
                boolean moved = false;
                // No movement while dying, dead, walking to a script target, or locked by a
                // script.
                if (Game.player.state == EnemyActor.STATE_DIE_START || Game.player.state == EnemyActor.STATE_DEAD || Game.player.returnToPosPending || this.controlsLocked) {
                    return;
                }
                // DOWN: a grounded player that is idle or walking enters STATE_ATTACK_START, and a
                // flying one moves down by its speed in stats[11]. A busy player that is idle or
                // walking is set to STATE_ATTACK_END.
                if (Tools.containsInt(GameCanvas.instance.keysDown, 6)) {
                    moved = true;
                    if (!Game.player.isMoving) {
                        if (!Game.player.isSummoning) {
                            if (Game.player.state == 0 || Game.player.state == EnemyActor.STATE_WALK) {
                                Game.player.state = EnemyActor.STATE_ATTACK_START;
                                Game.player.setAction(Game.player.animSeqs[Game.player.state]);
                                Game.player.resetFrame(0);
                            }
                        } else {
                            Game.player.tryMoveBy(0, Game.player.stats[11]);
                        }
                    } else if (Game.player.state == 0 || Game.player.state == EnemyActor.STATE_WALK) {
                        Game.player.state = EnemyActor.STATE_ATTACK_END;
                    }
                    // While in STATE_ATTACK_END, an unlocked spirit whose name equals the literal
                    // below restores 1 MP every 30 frames (frames 1, 31, 61 …).
                    if (Game.player.state == EnemyActor.STATE_ATTACK_END && !Game.player.inTransform) {
                        boolean hasManaSpring = false;
                        for (int i = 0; Game.unlockedSpirits != null && i < Game.unlockedSpirits.length; ++i) {
                            if (SpiritData.names[Game.unlockedSpirits[i] - 1].equals("\u9b54\u529b\u6e90\u6cc9")) {
                                hasManaSpring = true;
                                break;
                            }
                        }
                        if (Game.player.state == EnemyActor.STATE_ATTACK_END && hasManaSpring && GameCanvas.instance.frameCounter % 30 == 1) {
                            Game.player.addMp(1);
                        }
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 5)) {
                    // RIGHT: faces 3 and moves by stats[11]. In the air it moves 5/4 as far, so
                    // speed 4 gives 5.
                    moved = true;
                    if ((!Game.player.isMoving || Game.player.state == EnemyActor.STATE_FALL || Game.player.state == EnemyActor.STATE_JUMP) && Game.player.state != EnemyActor.STATE_ATTACK_END) {
                        if (!Game.player.isSummoning) {
                            if (Game.player.state == EnemyActor.STATE_ATTACK_END || Game.player.state == 0) {
                                Game.player.state = EnemyActor.STATE_WALK;
                            }
                            if (Game.player.layer != 3 && !Game.player.isMoving) {
                                Game.player.setState(3);
                            }
                            if (Game.player.state != EnemyActor.STATE_ATTACK_END && Game.player.state != EnemyActor.STATE_ATTACK_START) {
                                if (Game.player.state != EnemyActor.STATE_FALL && Game.player.state != EnemyActor.STATE_JUMP) {
                                    Game.player.tryMoveBy(Game.player.stats[11], 0);
                                } else {
                                    Game.player.tryMoveBy(Game.player.stats[11] * 5 / 4, 0);
                                }
                            }
                        } else {
                            Game.player.tryMoveBy(Game.player.stats[11], 0);
                        }
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 2)) {
                    // LEFT mirrors RIGHT with facing 2 and a negative step.
                    moved = true;
                    if ((!Game.player.isMoving || Game.player.state == EnemyActor.STATE_FALL || Game.player.state == EnemyActor.STATE_JUMP) && Game.player.state != EnemyActor.STATE_ATTACK_END) {
                        if (!Game.player.isSummoning) {
                            if (Game.player.state == 0 || Game.player.state == EnemyActor.STATE_ATTACK_END) {
                                Game.player.state = EnemyActor.STATE_WALK;
                            }
                            if (Game.player.layer != 2 && !Game.player.isMoving) {
                                Game.player.setState(2);
                            }
                            if (Game.player.state != EnemyActor.STATE_ATTACK_END && Game.player.state != EnemyActor.STATE_ATTACK_START) {
                                if (Game.player.state != EnemyActor.STATE_FALL && Game.player.state != EnemyActor.STATE_JUMP) {
                                    Game.player.tryMoveBy(-Game.player.stats[11], 0);
                                } else {
                                    Game.player.tryMoveBy(-Game.player.stats[11] * 5 / 4, 0);
                                }
                            }
                        } else {
                            Game.player.tryMoveBy(-Game.player.stats[11], 0);
                        }
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 49)) {
                    if (Game.player.layer != 2 && (!Game.player.isMoving || this.playerControl)) {
                        Game.player.setState(2);
                    }
                    if (!Game.player.isSummoning) {
                        if (Game.player.state == EnemyActor.STATE_FALL || Game.player.state == EnemyActor.STATE_JUMP) {
                            Game.player.tryMoveBy(-Game.player.stats[11] * 5 / 4, 0);
                        }
                    } else {
                        Game.player.tryMoveBy(-Game.player.stats[11], -Game.player.stats[11]);
                    }
                }
                // KEY_NUM3 is tested outside the chain above, so it can combine with a direction
                // key in the same frame. A flyer moves diagonally up-right.
                if (Tools.containsInt(GameCanvas.instance.keysDown, 51)) {
                    if (Game.player.layer != 3 && (!Game.player.isMoving || this.playerControl)) {
                        Game.player.setState(3);
                    }
                    if (!Game.player.isSummoning) {
                        if (Game.player.state == EnemyActor.STATE_FALL || Game.player.state == EnemyActor.STATE_JUMP) {
                            Game.player.tryMoveBy(Game.player.stats[11] * 5 / 4, 0);
                        }
                    } else {
                        Game.player.tryMoveBy(Game.player.stats[11], -Game.player.stats[11]);
                    }
                }
                // UP moves only flying players upward.
                if (Tools.containsInt(GameCanvas.instance.keysDown, 1) && Game.player.isSummoning) {
                    Game.player.tryMoveBy(0, -Game.player.stats[11]);
                }
                // With no movement key, walk and attack poses return to idle, or a transformed
                // flyer returns to the walk animation.
                if (!moved && (Game.player.state == EnemyActor.STATE_WALK || Game.player.state == EnemyActor.STATE_ATTACK_END || Game.player.state == EnemyActor.STATE_ATTACK_START)) {
                    if (!Game.player.inTransform) {
                        if (Game.player.isMoving) {
                            Game.player.state = 0;
                        } else {
                            Game.player.state = 0;
                            Game.player.setAction(Game.player.animSeqs[0]);
                        }
                    } else if (Game.player.isSummoning) {
                        Game.player.state = EnemyActor.STATE_WALK;
                        Game.player.setAction(Game.player.animSeqs[EnemyActor.STATE_WALK]);
                    } else {
                        Game.player.state = 0;
                        Game.player.setAction(Game.player.animSeqs[0]);
                    }
                }
                // Holding FIRE or KEY_NUM7 with a runningFire weapon in slot 0 or 1 keeps firing.
                // Releasing both keys clears playerControl.
                if (Tools.containsInt(GameCanvas.instance.keysDown, 8)) {
                    if (!Game.player.inTransform && Game.equipmentSlots[0] != null && Tools.containsShort(EquipTable.runningFire, Game.equipmentSlots[0].id)) {
                        this.playerControl = true;
                        this.pendingSlot = 0;
                        Game.player.isMoving = true;
                        return;
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 55)) {
                    if (!Game.player.inTransform && Game.equipmentSlots[1] != null && Tools.containsShort(EquipTable.runningFire, Game.equipmentSlots[1].id)) {
                        this.playerControl = true;
                        this.pendingSlot = 1;
                        Game.player.isMoving = true;
                        return;
                    }
                } else {
                    this.playerControl = false;
                }
            } else if (this.subState == 3) {
                // scrolling the world map
                if (Tools.containsInt(GameCanvas.instance.keysDown, 1) || Tools.containsInt(GameCanvas.instance.keysDown, 50)) {
                    // World map: each direction moves 3 pixels per frame while the visited bounds,
                    // plus a 6-pixel margin, extend past the band edge on that side.
                    if (this.boxTop > this.mapMinY - this.mapScrollY - 6) {
                        this.mapScrollY -= 3;
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 2) || Tools.containsInt(GameCanvas.instance.keysDown, 52)) {
                    if (0 > this.mapMinX - this.mapScrollX - 6) {
                        this.mapScrollX -= 3;
                    }
                } else if (Tools.containsInt(GameCanvas.instance.keysDown, 5) || Tools.containsInt(GameCanvas.instance.keysDown, 54)) {
                    if (GameCanvas.instance.getWidth() < this.mapMaxX - this.mapScrollX + 6) {
                        this.mapScrollX += 3;
                    }
                } else if ((Tools.containsInt(GameCanvas.instance.keysDown, 6) || Tools.containsInt(GameCanvas.instance.keysDown, 56)) && this.boxTop + this.boxHeight < this.mapMaxY - this.mapScrollY + 6) {
                    this.mapScrollY += 3;
                }
            }
        }
    }

    // Handles a single key press.
    protected final void handleKey(int key) {
        // Handles one key press. In free play it updates the double-tap state, turns the player,
        // and starts jumps, attacks, spells and transforms; it also opens the world map, the menu
        // or the service panel. In other subStates the key goes to the open box or panel.
        if (GameCanvas2.keyCheck4 != (GameCanvas2.hashString(GameCanvas2.stringTable[4]) - GameCanvas2.timeBase)) {
            return;
        }
        // Keys are ignored in free-scroll mode and outside the running map.
        if (Main.freeScroll || this.mode != 2) {
            return;
        }
        if (this.subState == 0 || (this.subState == 2 && !GameCanvas.instance.alertRepeat)) {
            if (Game.player.state == EnemyActor.STATE_DIE_START || Game.player.state == EnemyActor.STATE_DEAD || Game.player.returnToPosPending || this.controlsLocked) {
                return;
            }
            // Double-tap detector: the first press fills slot 0. A press within 300 ms of the
            // previous one shifts into slot 1; a slower one clears slot 0. DOWN at 0 ms and again
            // at 200 ms gives [6, 6] and fires; the second press at 400 ms gives [0, 6] and does
            // not.
            if (this.lastKeyTime == 0L) {
                this.lastKeyTime = GameCanvas2.now();
                this.keyTimingState[0] = (short) key;
            } else {
                long time = GameCanvas2.now();
                if (time - this.lastKeyTime > 0L && time - this.lastKeyTime < 300L) {
                    if (this.keyTimingState[1] == 0) {
                        this.keyTimingState[1] = (short) key;
                    } else {
                        this.keyTimingState[0] = this.keyTimingState[1];
                        this.keyTimingState[1] = (short) key;
                    }
                } else {
                    this.keyTimingState[0] = 0;
                    this.keyTimingState[1] = (short) key;
                }
                this.lastKeyTime = time;
            }
            // key 6 pressed twice in quick succession
            if (this.keyTimingState[0] == this.keyTimingState[1] && this.keyTimingState[1] == 6) {
                // A double tap of DOWN clears the player's aggressive flag and stamps
                // lastSeenTime.
                Game.player.aggressive = false;
                Game.player.lastSeenTime = GameCanvas2.now();
            }
            // LEFT or KEY_NUM1 faces 2 and RIGHT or KEY_NUM3 faces 3, unless the player is busy
            // without playerControl.
            if (key == 2 || key == 49) {
                if (!Game.player.isMoving || this.playerControl) {
                    Game.player.setState(2);
                }
            } else if (key == 5 || key == 51) {
                if (!Game.player.isMoving || this.playerControl) {
                    Game.player.setState(3);
                }
            }
            // Jump keys, including KEY_NUM1 and KEY_NUM3 after turning: ignored when flying or
            // transformed. An idle player hands over to updateState, a player in STATE_ATTACK_END
            // returns to idle, and a busy player that is idle or walking is set to STATE_FALL
            // first.
            if (key == 1 || key == 49 || key == 51) {
                if (Game.player.isSummoning || Game.player.inTransform) {
                    return;
                }
                if (!Game.player.isMoving) {
                    Game.player.updateState();
                    return;
                }
                if (Game.player.state == EnemyActor.STATE_ATTACK_END) {
                    Game.player.state = 0;
                    return;
                }
                if (Game.player.state == 0 || Game.player.state == EnemyActor.STATE_WALK) {
                    Game.player.state = EnemyActor.STATE_FALL;
                    Game.player.updateState();
                    return;
                }
                return;
            }
            // DOWN starts STATE_ATTACK_START only from idle or walking, when not busy and not
            // transformed.
            if (key == 6) {
                if (!Game.player.isMoving && !Game.player.inTransform && (Game.player.state == 0 || Game.player.state == EnemyActor.STATE_WALK)) {
                    Game.player.isMoving = false;
                    Game.player.state = EnemyActor.STATE_ATTACK_START;
                    Game.player.setAction(Game.player.animSeqs[Game.player.state]);
                    Game.player.resetFrame(0);
                    return;
                }
                return;
            }
            // FIRE attacks with slot 0 even when that slot is empty; playerControl is set only for
            // runningFire weapons. A transformed player can attack with it only with transform id
            // 17.
            if (key == 8) {
                if (!Game.player.inTransform) {
                    if (!Game.player.isMoving) {
                        if (Game.equipmentSlots[0] != null) {
                            if (Tools.containsShort(EquipTable.runningFire, Game.equipmentSlots[0].id)) {
                                this.playerControl = true;
                            } else {
                                this.playerControl = false;
                            }
                            this.pendingSlot = 0;
                            Game.player.hasPendingAttack = true;
                            Game.player.isMoving = true;
                            return;
                        }
                        this.pendingSlot = 0;
                        Game.player.hasPendingAttack = true;
                        Game.player.isMoving = true;
                    }
                    return;
                }
                if (!Game.player.isMoving && Game.player.transformId == 17) {
                    this.pendingSlot = 0;
                    Game.player.hasPendingAttack = true;
                    Game.player.isMoving = true;
                    return;
                }
                return;
            }
            // KEY_NUM7 attacks with slot 1 under the same rules, but never while transformed.
            if (key == 55) {
                if (!Game.player.inTransform && !Game.player.isMoving) {
                    if (Game.equipmentSlots[1] != null) {
                        if (Tools.containsShort(EquipTable.runningFire, Game.equipmentSlots[1].id)) {
                            this.playerControl = true;
                        } else {
                            this.playerControl = false;
                        }
                        this.pendingSlot = 1;
                    } else {
                        this.pendingSlot = 1;
                    }
                    Game.player.hasPendingAttack = true;
                    Game.player.isMoving = true;
                    return;
                }
                return;
            }
            // KEY_NUM9 casts the spell of party slot 1; column 10 of its magic row is the MP cost.
            if (key == 57) {
                if (!Game.player.inTransform) {
                    if (!Game.player.isMoving && Game.party[1] != null) {
                        short manaCost = Short.parseShort(SpiritData.magicNames[Game.party[1].heroId - 1][10]);
                        if (Game.player.stats[5] >= manaCost) {
                            this.spellCastFlag = true;
                            Game.player.hasPendingAttack = true;
                            Game.player.isMoving = true;
                            Game.player.stats[5] -= manaCost;
                            // Effect rows with at least seven entries also heal: base column 6
                            // plus 5 per level above 1, so base 20 at level 3 heals 30. Experience
                            // is a third of the rise in slot 3, so a rise of 12 gives 4.
                            if (SpiritData.effects[Game.party[1].heroId - 1].length >= 7) {
                                int hpBefore = Game.player.stats[3];
                                short healBase = SpiritData.effects[Game.party[1].heroId - 1][6];
                                int healAmount = healBase + (Game.party[1].level - 1) * 5;
                                Game.player.addHp(healAmount);
                                int expGain = (Game.player.stats[3] - hpBefore) / 3;
                                Game.party[1].addExp(expGain);
                                Game.player.lastMpShown = Game.player.stats[5];
                                return;
                            }
                        } else {
                            GameCanvas.instance.showAlert("\u9b54\u6cd5\u4e0d\u8db3", false);
                        }
                        return;
                    }
                    return;
                }
                // Transformed with id 17: spends the transform cost of party slot 3 and attacks
                // with slot 1.
                if (!Game.player.isMoving) {
                    if (Game.player.transformId == 17) {
                        if (Game.party[3] != null) {
                            short manaCost = SpiritData.trans[Game.party[3].heroId - 1][2];
                            if (Game.player.stats[5] < manaCost) {
                                GameCanvas.instance.showAlert("\u9b54\u6cd5\u4e0d\u8db3", false);
                                return;
                            }
                            Game.player.addMp(-manaCost);
                            this.pendingSlot = 1;
                            Game.player.hasPendingAttack = true;
                            Game.player.isMoving = true;
                            return;
                        }
                        return;
                    }
                    // Transform id 2 with spirit 11 in slot 1 also fires a projectile built from
                    // that spirit's magic row.
                    if (Game.player.transformId == 2 && Game.party[3] != null && Game.party[1] != null && Game.party[1].heroId == 11) {
                        short manaCost = SpiritData.trans[Game.party[3].heroId - 1][2];
                        if (Game.player.stats[5] < manaCost) {
                            GameCanvas.instance.showAlert("\u9b54\u6cd5\u4e0d\u8db3", false);
                            return;
                        }
                        Game.player.addMp(-manaCost);
                        this.pendingSlot = 1;
                        Game.player.hasPendingAttack = true;
                        Game.player.isMoving = true;
                        Enemy projectile = new Enemy();
                        AnimPlayer anim = new AnimPlayer();
                        String[] magic = SpiritData.magicNames[Game.party[1].heroId - 1];
                        if (magic[6].equals("1") && Game.player.layer != 3) {
                            anim.clip = ResourceCache.loadSpLib(magic[0], true, 0);
                            anim.flip = true;
                        } else {
                            anim.clip = ResourceCache.loadSpLib(magic[0], false, 0);
                        }
                        projectile.sprite = anim;
                        // Damage = effect column 0 + (level − 1) + stat 4 / 2, so 10 + 2 + 30 / 2
                        // = 27 at level 3 with stat 30.
                        projectile.damage = (short) (SpiritData.effects[Game.party[1].heroId - 1][0] + (short) (Game.party[1].level - 1) + Game.player.getStat(4) / 2);
                        projectile.fixedFrame = false;
                        projectile.attacksPlayer = false;
                        projectile.landsOnPlatform = magic[8].equals("1");
                        projectile.loops = magic[7].equals("1");
                        projectile.animInterval = Byte.parseByte(magic[9]);
                        projectile.hurtsEnemies = true;
                        projectile.gravity = Byte.parseByte(magic[5]);
                        projectile.velocityY = Byte.parseByte(magic[4]);
                        // Magic columns: 3 horizontal speed, signed by facing; 4 vertical speed; 5
                        // gravity; 6 flip when not facing 3; 7 loop; 8 lands on platforms; 9 frame
                        // interval. The projectile spawns 20 pixels ahead of the player.
                        projectile.velocityX = (byte) (Byte.parseByte(magic[3]) * (Game.player.layer == 3 ? 1 : -1));
                        projectile.setPosition(Game.player.x + (byte) (20 * (Game.player.layer == 3 ? 1 : -1)), Game.player.y);
                        GameCanvas.instance.game.actorLayer.addWidget(projectile);
                        return;
                    }
                    return;
                }
                return;
            }
            // KEY_NUM0 toggles the transform. A transformed player reverts. Otherwise the player
            // needs MP above 0 and a spirit in party slot 3, and a successful transform restarts
            // the drain and experience timers.
            if (key == 48) {
                if (Game.player.inTransform) {
                    Game.player.revertTransform();
                    return;
                }
                if (Game.playerStats[5] <= 0) {
                    GameCanvas.instance.showAlert("MP\u4e0d\u8db3\u65e0\u6cd5\u53d8\u8eab", false);
                    return;
                }
                if (Game.party[3] != null && Game.player.transform(SpiritData.trans[Game.party[3].heroId - 1][0], SpiritData.trans[Game.party[3].heroId - 1][1])) {
                    this.holdTimer = GameCanvas2.now();
                    this.lastTickTime = this.holdTimer;
                    return;
                }
                return;
            }
            // Opening the world map computes the box around all visited maps from their levelTable
            // rows (x, y, width, height).
            if (key == KeyMapper.KEY_CODE_G) {
                if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
                    System.gc();
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                this.backgroundImage = ResourceCache.loadImage("/map/map.ps", 0);
                this.mapMinX = Short.MAX_VALUE;
                this.mapMaxY = 0;
                this.mapMaxX = 0;
                this.mapMinY = Short.MAX_VALUE;
                for (int i = 0; Game.stageIds != null && i < Game.stageIds.length; ++i) {
                    if (Game.stageIds[i] <= this.levelTable.length && this.levelTable[Game.stageIds[i] - 1] != null) {
                        if (this.mapMinX > this.levelTable[Game.stageIds[i] - 1][0]) {
                            this.mapMinX = this.levelTable[Game.stageIds[i] - 1][0];
                        }
                        if (this.mapMaxX < this.levelTable[Game.stageIds[i] - 1][0] + this.levelTable[Game.stageIds[i] - 1][2]) {
                            this.mapMaxX = (short) (this.levelTable[Game.stageIds[i] - 1][0] + this.levelTable[Game.stageIds[i] - 1][2]);
                        }
                        if (this.mapMinY > this.levelTable[Game.stageIds[i] - 1][1]) {
                            this.mapMinY = this.levelTable[Game.stageIds[i] - 1][1];
                        }
                        if (this.mapMaxY < this.levelTable[Game.stageIds[i] - 1][1] + this.levelTable[Game.stageIds[i] - 1][3]) {
                            this.mapMaxY = (short) (this.levelTable[Game.stageIds[i] - 1][1] + this.levelTable[Game.stageIds[i] - 1][3]);
                        }
                    }
                }
                // The first opening after a load centres on the current map. Map (300, 200, 100,
                // 60) on a 240 × 320 screen has centre (350, 230), giving scroll (230, 70). A map
                // without a levelTable row centres on the visited box instead.
                if (this.followHero) {
                    this.mapScrollX = (short) ((this.backgroundImage.getWidth() - GameCanvas.instance.getWidth()) / 2);
                    this.mapScrollY = (short) ((this.backgroundImage.getHeight() - GameCanvas.instance.getHeight()) / 2);
                    if (Game.currentMapIndex <= this.levelTable.length && this.levelTable[Game.currentMapIndex - 1] != null) {
                        short centerX = (short) (this.levelTable[Game.currentMapIndex - 1][0] + this.levelTable[Game.currentMapIndex - 1][2] / 2);
                        short centerY = (short) (this.levelTable[Game.currentMapIndex - 1][1] + this.levelTable[Game.currentMapIndex - 1][3] / 2);
                        this.mapScrollX = (short) (centerX - GameCanvas.instance.getWidth() / 2);
                        this.mapScrollY = (short) (centerY - GameCanvas.instance.getHeight() / 2);
                    } else {
                        this.mapScrollX = (short) ((this.mapMinX + this.mapMaxX - GameCanvas.instance.getWidth()) / 2);
                        this.mapScrollY = (short) ((this.mapMinY + this.mapMaxY - GameCanvas.instance.getHeight()) / 2);
                    }
                    this.followHero = false;
                }
                this.subState = 3;
                return;
            }
            // KEY_CODE_F opens the GameMenu. On the models named in the condition, tile images are
            // dropped and released from the cache first.
            if (key == KeyMapper.KEY_CODE_F) {
                if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7"))) {
                    System.out.println("\u6e05\u9664\u80cc\u666f\u5c42\u7684\u56fe\u7247");
                    for (int i = 0; this.baseLayer != null && i < this.baseLayer.widgets.length; ++i) {
                        for (int j = 0; j < ((TileMap) this.baseLayer.widgets[i]).imageBanks.length; ++j) {
                            ((TileMap) this.baseLayer.widgets[i]).imageBanks[j].image = null;
                            ResourceCache.releaseImageByName("/map/" + ((TileMap) this.baseLayer.widgets[i]).imageBanks[j].name);
                        }
                    }
                    for (int i = 0; this.frontLayer != null && i < this.frontLayer.widgets.length; ++i) {
                        if (this.frontLayer.widgets[i].type == 0) {
                            for (int j = 0; j < ((TileMap) this.frontLayer.widgets[i]).imageBanks.length; ++j) {
                                ((TileMap) this.frontLayer.widgets[i]).imageBanks[j].image = null;
                                ResourceCache.releaseImageByName("/map/" + ((TileMap) this.frontLayer.widgets[i]).imageBanks[j].name);
                            }
                        }
                    }
                    System.gc();
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                this.loadingBar = new GameMenu();
                this.subState = 4;
                return;
            }
            // KEY_HASH opens the service panel.
            if (key == KeyMapper.KEY_HASH) {
                GameCanvas.instance.game.dialogPanel = new SpecialServiceScreen();
                GameCanvas.instance.game.dialogPanel.load("/sys/smsItem.ps");
                GameCanvas.instance.game.subState = 5;
                return;
            }
            return;
        }
        if (this.subState == 1) {
            // Text mode: FIRE or KEY_NUM5 first completes the page, then shows the next one, and
            // after the last page closes the box.
            if (this.choiceDialog.mode == 0) {
                if ((key == 8 || key == 53) && this.choiceDialog != null) {
                    if (GameCanvas.instance.game.choiceDialog.isFinished()) {
                        if (GameCanvas.instance.game.choiceDialog.pageIndex >= GameCanvas.instance.game.choiceDialog.pages.length - 1) {
                            this.choiceDialog.hide();
                            this.choiceDialog = null;
                            this.subState = 0;
                            return;
                        }
                        GameCanvas.instance.game.choiceDialog.nextPage();
                        return;
                    }
                    GameCanvas.instance.game.choiceDialog.advanceText();
                    return;
                }
                return;
            }
            if (this.choiceDialog.mode != DialogBox.MODE_LIST) {
                return;
            }
            // List mode: UP and DOWN move the selection. FIRE with a selection stores its text in
            // choiceTarget for the conditional command and closes the list.
            if (key == 1) {
                this.choiceDialog.selectPrevious(false);
                return;
            }
            if (key == 6) {
                this.choiceDialog.selectNext(false);
                return;
            }
            if (key == 8 && GameCanvas.instance.game.choiceDialog.selectedIndex >= 0) {
                this.choiceTarget = this.choiceDialog.listItems[GameCanvas.instance.game.choiceDialog.selectedIndex];
                this.choiceDialog.hide();
                this.choiceDialog = null;
                this.subState = 0;
            }
            return;
        }
        if (this.subState == 3) {
            // Closing the world map releases its image.
            if (key == KeyMapper.KEY_CODE_G) {
                this.subState = 0;
                ResourceCache.releaseImage(this.backgroundImage);
                this.backgroundImage = null;
                return;
            }
            return;
        }
        // Menu, service and help panels take every key while their subState is active.
        if (this.subState == 4) {
            if (this.loadingBar != null) {
                this.loadingBar.handleKey(key);
                return;
            }
            return;
        }
        if (this.subState == 5) {
            if (this.dialogPanel != null) {
                this.dialogPanel.handleKey(key);
                return;
            }
            return;
        }
        if (this.subState == 6 && this.helpPanel != null) {
            this.helpPanel.handleKey(key);
        }
    }

    /**
     * Writes val as four bytes, most significant first: 0x01020304 becomes 01 02 03 04.
     */
    private static void writeIntBE(byte[] b, int off, int val) {
        b[off]     = (byte)(val >>> 24);
        b[off + 1] = (byte)(val >>> 16);
        b[off + 2] = (byte)(val >>>  8);
        b[off + 3] = (byte)(val);
    }

    /**
     * SHA-1 state: five chaining words, a bit counter, a 64-byte buffer with its fill level, and
     * the 80-word schedule.
     */
    private int digestH0, digestH1, digestH2, digestH3, digestH4;
    /**
     * Counts bits despite the name: processBlock adds 512 per block, and finishDigest adds 8 per
     * buffered byte.
     */
    private long digestByteCount;
    private int digestBufferLen;
    private byte[] digestBlock;
    private int[] digestWords;
    /**
     * Starts at 0 and is raised by enable(). At 1 or more, now(), openResource and
     * currentDisplayable return real values.
     */
    private static int cursor;
    /**
     * Number of stringTable entries that paint has already unscrambled.
     */
    private int fragmentCount = 0;

    /**
     * Shows the columns from start onward as the pages of a new dialogue box and switches to
     * subState 1. With no columns left, pages is null.
     */
    private void queueArgs(String[] argcode, int start)
    {
        if (expectedCheck18 != hashString(stringTable[18]) - timeBase)
            return;

        this.choiceDialog = new DialogBox();
        Vector textList = new Vector();
        String[] pages = null;
        for (int i = start; i < argcode.length; ++i)
            textList.addElement(argcode[i]);
        if (textList.size() > 0) {
            pages = new String[textList.size()];
            textList.copyInto(pages);
        }
        this.choiceDialog.pages = pages;
        this.choiceDialog.pageIndex = 0;
        this.choiceDialog.showPage();
        this.choiceDialog.visible = true;
        this.subState = 1;
        
    }

    /**
     * Runs a MusicTask synchronously on the calling thread with the given file, volume and loop
     * count. Callers pass -1 for scene and battle music and 1 for the win track.
     */
    private void playMusic(String filename, int volume, int loopFlag)
    {
        if (expectedCheck13 != hashString(stringTable[13]) - timeBase)
            return;
        MusicTask task;
        (task = new MusicTask(this)).musicName = filename;
        task.loopFlag = (byte)loopFlag;
        task.volume = (byte)volume;
        task.run();
    }

    /**
     * MMAPI listener. When an endOfMedia event arrives, music is on and the map has a track, the
     * scene track starts again with loop count -1. This is how music returns after the one-shot
     * win track.
     */
    public final void playerUpdate(Player player, String event, Object eventData)
    {
        if (expectedCheck6 != hashString(stringTable[6]) - timeBase)
            return;
        if (!event.equals("endOfMedia") || 
            !Main.playMusic || 
            sceneMusic[Game.currentMapIndex - 1] == null)
            return;
        playMusic(sceneMusic[Game.currentMapIndex - 1], Main.musicVolumn, -1);
    }

    /**
     * Resets loadShown to 0 so the next loading bar starts empty. value is ignored, and 0 is
     * returned either way.
     */
    static byte clearFlagF(GameCanvas2 canvas, byte value)
    {
        if (commandCheck != hashString(stringTable[14]) - timeBase)
            return 0;
        canvas.loadShown = 0;
        return 0;
    }

    /**
     * Resets loadTarget to 0. value is ignored, and 0 is returned either way.
     */
    static byte clearFlagE(GameCanvas2 canvas, byte value)
    {
        if (expectedCheck11 != hashString(stringTable[11]) - timeBase)
            return 0;
        canvas.loadTarget = 0;
        return 0;
    }


    // ---- RC4 implementation ----
    private final byte[] rc4State = new byte[256];
    /**
     * RC4 stream indices, kept between rc4Crypt calls.
     */
    private int rc4I, rc4J;

    /**
     * RC4 key schedule over the whole key. The byte values are signed, but adding them and masking
     * with 0xFF gives the same result as unsigned arithmetic because both agree modulo 256.
     */
    private void initRc4(byte[] key)
    {
        int i, j, tmp;
        for (i = 0; i < 256; i++) {
            rc4State[i] = (byte) i;
        }
        for (i = 0, j = 0; i < 256; i++) {
            j = (j + rc4State[i] + key[i % key.length]) & 0xFF;
            tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = (byte) tmp;
        }
        // The indices restart, so the keystream begins from its first byte.
        rc4I = 0;
        rc4J = 0;
    }

    /**
     * Hashes the platform-default bytes of s from the last byte to the first, with hash = hash ×
     * 0x93 XOR byte, starting from 0x93 and wrapping on int overflow. For a single byte of value 1
     * the result is 147 × 147 XOR 1 = 21609 XOR 1 = 21608.
     */
    private static final int hashString(String s)
    {
        byte[] b = s.getBytes();
        int hash = 0x93;
        try {
            int n = b.length;
            while (n-- > 0)
                hash = hash * 0x93 ^ b[n];
            return hash;
        } catch (Exception e) {
            return hash;
        }
    }

    /**
     * Returns 0 until enable() has run, so timers, flash cycles and double-tap detection see no
     * elapsed time during the splash.
     */
    public static long now()
    {
        return cursor >= 1 ? System.currentTimeMillis() : 0;
    }

    /**
     * Returns null before enable(). Afterwards it loads from cls or, without a class, from the
     * String class with a leading slash added, so "a.png" becomes "/a.png".
     */
    public static InputStream openResource(Class cls, String name)
    {
        boolean bool = cursor >= 1;
        if (!bool) return null;
        if (cls != null) return cls.getResourceAsStream(name);
        if (!name.startsWith("/")) {
            name = new StringBuffer().append("/").append(name).toString();
        }
        return "".getClass().getResourceAsStream(name);
    }

    /**
     * Maps each char c at index j to (c − 1) XOR j, because subtraction binds tighter than XOR;
     * '5' (53) at index 2 becomes 52 XOR 2 = 54, '6'.
     */
    private String unscramble(String s)
    {
        char[] c = new char[s.length()];
        s.getChars(0, s.length(), c, 0);
        int i = (char) 0;
        for (int j = 0; j < c.length; j++) {
            c[j] = (char) (c[j] - 1 ^ i++);
        }
        return new String(c);
    }

    /**
     * Encrypts or decrypts len bytes from src into dst with the RC4 keystream. i and j carry over
     * between calls, so consecutive calls continue one stream.
     */
    private void rc4Crypt(byte[] src, int so, byte[] dst, int doff, int len)
    {
        int i = rc4I, j = rc4J;
        byte tmp;
        for (int k = 0; k < len; k++) {
            i = (i + 1) & 0xFF;
            j = (j + rc4State[i]) & 0xFF;
            tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            // Both indices wrap by masking with 0xFF, which also maps the signed state bytes into
            // 0..255.
            dst[doff + k] = (byte) (src[so + k] ^
                    rc4State[(rc4State[i] + rc4State[j]) & 0xFF]);
        }
        rc4I = i;
        rc4J = j;
    }

    // ---- SHA-1 implementation ----

    private final void resetDigest()
    {
        // Loads the standard SHA-1 initial values and fresh buffers. It is needed before every new
        // digest because finishDigest drops the buffers.
        digestH0 = 0x67452301;
        digestH1 = 0xEFCDAB89;
        digestH2 = 0x98BADCFE;
        digestH3 = 0x10325476;
        digestH4 = 0xC3D2E1F0;
        digestByteCount = 0;
        digestBufferLen = 0;
        digestH4 = 0xC3D2E1F0;   // duplicate - harmless
        digestBlock = new byte[64];
        digestWords = new int[80];
    }

    /**
     * Compresses one 64-byte block at offset into the chaining words, using the SHA-1 schedule and
     * four 20-round stages with their constants and choose, parity, majority and parity functions.
     */
    private final void processBlock(byte[] data, int offset)
    {
        final int k1 = 0x5A827999;
        final int k2 = 0x6ED9EBA1;
        final int k3 = 0x8F1BBCDC;
        final int k4 = 0xCA62C1D6;
        int[] w = digestWords;
        int t, f, temp;
        int a, b, c, d, e;

        t = 0;
        while (t < 16) {
            // Big-endian word. The first byte needs no mask because shifting it by 24 discards its
            // sign extension.
            w[t] = (data[offset] << 24)
                    | ((data[offset + 1] & 0xFF) << 16)
                    | ((data[offset + 2] & 0xFF) << 8)
                    | (data[offset + 3] & 0xFF);
            t++;
            offset += 4;
        }

        while (t < 80) {
            // Schedule expansion: the XOR of words t−3, t−8, t−14 and t−16, rotated left by 1.
            temp = w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16];
            w[t] = (temp << 1) | (temp >>> 31);
            t++;
        }

        a = digestH0;
        b = digestH1;
        c = digestH2;
        d = digestH3;
        e = digestH4;

        for (t = 0; t < 20; t++) {
            f = (b & c) | (~b & d);
            temp = ((a << 5) | (a >>> 27)) + f + e + k1 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (; t < 40; t++) {
            f = b ^ c ^ d;
            temp = ((a << 5) | (a >>> 27)) + f + e + k2 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (; t < 60; t++) {
            f = (b & c) | (b & d) | (c & d);
            temp = ((a << 5) | (a >>> 27)) + f + e + k3 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        for (; t < 80; t++) {
            f = b ^ c ^ d;
            temp = ((a << 5) | (a >>> 27)) + f + e + k4 + w[t];
            e = d;
            d = c;
            c = (b << 30) | (b >>> 2);
            b = a;
            a = temp;
        }

        digestH0 += a;
        digestH1 += b;
        digestH2 += c;
        digestH3 += d;
        digestH4 += e;
        // Adds the block's 512 bits to the counter.
        digestByteCount += 512;
    }

    /**
     * Pads the buffered bytes with 0x80, zeros and the 64-bit bit length, processes the final
     * block or blocks, then writes the five words big-endian to out.
     */
    private final void finishDigest(byte[] out, int outOff)
    {
        byte[] buf = digestBlock;
        if (buf != null) {
            int bufLen = digestBufferLen;
            long bitLength = digestByteCount + (bufLen << 3);
            buf[bufLen++] = (byte) 0x80;
            // If the 0x80 byte leaves more than 56 bytes, the length no longer fits and an extra
            // block is used. 60 buffered bytes become 61, are zero-filled to 64 and processed, and
            // the length goes into a fresh block.
            if (bufLen > 56) {
                while (bufLen < 64)
                    buf[bufLen++] = 0;
                processBlock(buf, 0);
                bufLen = 0;
            }
            while (bufLen < 56)
                buf[bufLen++] = 0;
            // append 64-bit length
            writeIntBE(buf, 56, (int)(bitLength >> 32));
            writeIntBE(buf, 60, (int) bitLength);
            processBlock(buf, 0);
            // Dropping the buffers means a second call only rewrites the stored words; any further
            // update needs resetDigest first.
            digestBlock = null;
            digestWords = null;
        }
        writeIntBE(out, outOff,     digestH0);
        writeIntBE(out, outOff + 4, digestH1);
        writeIntBE(out, outOff + 8, digestH2);
        writeIntBE(out, outOff + 12, digestH3);
        writeIntBE(out, outOff + 16, digestH4);
    }

    private final byte[] digest()
    {
        byte[] result = new byte[20];
        finishDigest(result, 0);
        return result;
    }

    /**
     * Feeds len bytes: it first tops up a partly filled buffer, then processes whole 64-byte
     * blocks straight from data, then buffers the rest. In decryptData, 8 bytes followed by 2082
     * fill the buffer with 56 bytes, run 31 full blocks and leave 42 buffered.
     */
    private final void updateDigest(byte[] data, int offset, int len)
    {
        if (digestBufferLen > 0) {
            int need = 64 - digestBufferLen;
            if (len >= need) {
                System.arraycopy(data, offset, digestBlock, digestBufferLen, need);
                processBlock(digestBlock, 0);
                digestBufferLen = 0;
                offset += need;
                len -= need;
            }
        }
        while (len >= 64) {
            processBlock(data, offset);
            offset += 64;
            len -= 64;
        }
        System.arraycopy(data, offset, digestBlock, digestBufferLen, len);
        digestBufferLen += len;
    }

    private byte magicByte = 0x02; // expected first byte of the encrypted data

    /**
     * Returns the displayed screen only after enable(). Before that, or when nothing is displayed,
     * it returns null.
     */
    public static Displayable currentDisplayable()
    {
        return Display.getDisplay(midlet).getCurrent() == null 
                ? null : (cursor < 1 ? null : Display.getDisplay(midlet).getCurrent());
    }

    /**
     * Called once at the end of run(), which switches now() and the resource helpers to real
     * values.
     */
    private void enable()
    {
        cursor++;
    }

    /**
     * Reads four bytes as a big-endian int; each byte is masked so its sign does not spread: FF FF
     * FF FF gives -1.
     */
    private static int readIntBE(byte[] b, int off)
    {
        return ((b[off] & 0xFF) << 24)
                | ((b[off + 1] & 0xFF) << 16)
                | ((b[off + 2] & 0xFF) << 8)
                | (b[off + 3] & 0xFF);
    }

    // Layout: [magic(1)][header(7)][RC4: length(4)][marker -1(4)][payload][SHA-1(20)]
    // The RC4 key is the SHA-1 of the header bytes followed by the given key.
    private byte[] decryptData(byte[] key, byte[] data)
    {
        // Rejects input shorter than 36 bytes (8 clear bytes, 8 encrypted header bytes and a
        // 20-byte tag) or with the wrong first byte.
        int i;
        int len = data.length;
        if (len < 36 || data[0] != magicByte)
            throw new IllegalArgumentException();

        // The RC4 key is derived fresh on each call from the 7 header bytes after the first byte,
        // followed by the given key.
        resetDigest();
        updateDigest(data, 1, 7);
        updateDigest(key, 0, key.length);
        initRc4(digest());

        byte[] decrypted = new byte[len - 8];
        // Everything after the first 8 bytes is decrypted; 2110 input bytes give 2102.
        rc4Crypt(data, 8, decrypted, 0, len - 8);

        // The tag covers the 8 clear bytes and the decrypted bytes before the last 20. Any
        // mismatch throws.
        resetDigest();
        updateDigest(data, 0, 8);
        updateDigest(decrypted, 0, len - 28);
        byte[] check = digest();
        for (i = 0; i < 20; i++) {
            if (check[i] != decrypted[len - 28 + i])
                throw new IllegalArgumentException();
        }

        // The first decrypted int sizes the result, and the second must be -1. len − 36 bytes are
        // copied from offset 8, so a smaller size makes arraycopy throw and a larger one leaves
        // trailing zeros.
        int payloadLen = readIntBE(decrypted, 0);
        int verify = readIntBE(decrypted, 4);
        byte[] payload = new byte[payloadLen];
        if (verify != -1)
            throw new IllegalArgumentException();
        System.arraycopy(decrypted, 8, payload, 0, len - 36);
        return payload;
    }

    /**
     * Builds the 16-byte key and decrypts the table. Any failure yields null, which initStrings
     * answers by shutting the MIDlet down.
     */
    private byte[] loadData()
    {
        byte[] result = null;
        // 16-byte key built from two scrambled halves
        try {
            byte[] key = new byte[16];
            System.arraycopy(unscramble("gf14bh6e").getBytes(), 0, key, 0, 8);
            System.arraycopy(unscramble("d553352c").getBytes(), 0, key, 8, 8);
            result = decryptData(key, data);
        } catch (Exception e) {
            // swallow
        }
        return result;
    }

    // The decrypted data starts with the check values, followed by the splash image at offset 80
    private void initStrings()
    {
        StringBuffer sb = null;

        try {
            // Failures of any kind, including a null result from loadData, end in notifyDestroyed.
            data = loadData();

            int offset = 0;
            // Twenty ints at offsets 0, 4, … 76 become decimal strings, which paint later
            // rewrites.
            for (int i = 0; i < stringTable.length; i++) {
                sb = new StringBuffer();
                sb.append("").append(readIntBE(data, offset));
                stringTable[i] = sb.toString();
                offset += 4;
            }
            // The splash image is the rest of the payload, from offset 80.
            this.splashImage = Image.createImage(data, 80, data.length - 80);
            data = null;
            if (this.splashImage == null) {
                midlet.notifyDestroyed();
            }
        } catch (Exception e) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Hands control to Main once the splash loop ends.
     */
    public void runGame() throws Exception
    {
        ((Main) midlet).launch();
        ((Main) midlet).resume();
    }

    private void tick() {}

    /**
     * Startup entry: sets the splash loop timing, decodes the table, goes full screen and makes
     * this canvas current. run() must then be started through start2.
     */
    public GameCanvas2(MIDlet mid)
    {
        this.frameMillis = 0x40;
        this.runLimit = 2048;
        timeBase = 0;
        midlet = mid;
        initStrings();
        this.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * Repaints once per 64 ms slot while the canvas is shown, adding 64 to timeBase on each pass
     * until it reaches 2048. It then calls enable() and starts the game. While hidden, it polls
     * every 10 ms without advancing timeBase.
     */
    public void run()
    {
        for (; timeBase < runLimit; )
            if (isShown()) {
                long ts = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                int diff = (int) (System.currentTimeMillis() - ts);
                // Frames shorter than 64 ms sleep the remainder; slower frames still count only
                // 64.
                if (diff < this.frameMillis) {
                    try {
                        Thread.sleep(this.frameMillis - diff);
                    } catch (Exception e) {
                        // do nothing
                    }
                    timeBase += this.frameMillis;
                }
                else {
                    timeBase += this.frameMillis;
                }
            }
            else {
                // not shown yet: let the display thread show it
                try {
                    Thread.sleep(10);
                } catch (Exception e) {
                }
            }
        // From here on timeBase no longer changes in this code, and now() starts returning real
        // time. Exceptions from starting the game are swallowed.
        enable();
        try { runGame(); } catch (Exception e) {}
    }

    /**
     * Starts run() on a new thread so the splash loop does not block the caller.
     */
    public void start2()
    {
        new Thread(this).start();
    }

    /**
     * Splash painting before enable(). Each call unscrambles the next stringTable entry until all
     * twenty are done, then draws a black screen with the splash image centred. After enable(),
     * nothing is drawn here.
     */
    public void paint(Graphics g)
    {
        boolean loaded = cursor >= 1;
        if (!loaded) {
            if ( fragmentCount < 0x14 ) {
                stringTable[fragmentCount] = unscramble(stringTable[fragmentCount]);
                fragmentCount++;
            }
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            g.setColor(0x00FFFFFF);
            if (this.splashImage != null) {
                // Anchor 3 is HCENTER | VCENTER.
                g.drawImage(this.splashImage, this.getWidth() / 2, this.getHeight() / 2, 3);
            }
        }
    }

    // Integrity seals: each is compared with the hash of a decoded string minus the elapsed splash time
    private static long expectedCheck1     = -128409560;
    /**
     * Check value for checkSeal10, compared with entry 10.
     */
    private static int expectedCheck10     = -282500824;
    /**
     * Check value for clearFlagE, compared with entry 11.
     */
    private static long expectedCheck11    = 574811753;
    /**
     * Check value for playMusic, compared with entry 13.
     */
    private static long expectedCheck13    = 1335978771;
    /**
     * Check value for queueArgs and checkSeal18, compared with entry 18.
     */
    private static int expectedCheck18     = -1906397700;

    /**
     * Returns true when the check for entry 18 does not match, the opposite sense to the guards in
     * the instance methods.
     */
    public static boolean checkSeal18()
    {
        return expectedCheck18 != hashString(stringTable[18]) - timeBase;
    }

    /**
     * Same reversed test for entry 1.
     */
    public static boolean checkSeal1()
    {
        return expectedCheck1 != hashString(stringTable[1]) - timeBase;
    }

    /**
     * Same reversed test for entry 10.
     */
    public static boolean checkSeal10()
    {
        return expectedCheck10 != hashString(stringTable[10]) - timeBase;
    }

    /**
     * Check value for render, compared with entry 1.
     */
    private static long expectedCheck = -128409560;

    /**
     * In mode 2 it runs the frame's logic: shake, camera, platforms, items, hazards, actors, the
     * transform drain, triggers and the script. It then draws the map and HUD, or in mode 1 the
     * loading screen.
     */
    public final void render(Graphics g) {
        // integrity check: the frame is skipped when the check value does not match
        if (expectedCheck != hashString(stringTable[1]) - timeBase) {
            return;
        }

        // subState 1 freezes the world except for the camera and the player's physics and
        // animation. subState 3 only scrolls the world map. Free play (0, or 2 without
        // alertRepeat) runs the full update.
        if (mode != 1 && mode == 2) {
            if (sceneReady) {
                // shakeY alternates 3, 0, 3 … while shaking.
                shakeY = (byte) (3 - shakeY);
            } else {
                shakeY = 0;
            }
            if (subState != 0 && (subState != 2 || GameCanvas.instance.alertRepeat)) {
                if (subState == 1) {
                    updateCamera();
                    Game.player.resolveGroundCollision();
                    Game.player.updatePhysics();
                    Game.player.updateAnimation();
                } else if (subState == 3) {
                    handleFreeScroll();
                }
            } else {
                handleFreeScroll();
                updateCamera();
                for (int i = 0; backLayer != null && backLayer.widgets != null && i < backLayer.widgets.length; i++) {
                    // Type-7 moving floors with an image and a path step by one point per frame.
                    if (backLayer.widgets[i].type == 7) {
                        AnimSprite anim = (AnimSprite)backLayer.widgets[i];
                        if (anim.enabled) {
                            if (anim.image != null && anim.points != null) {
                                // carry actors and items standing on the moving platform along with it
                                if (anim.pointIndex >= 0 && anim.pointIndex < anim.points.length - 1) {
                                    // Actors and items whose 3-pixel strip below their feet
                                    // overlaps the platform move by the same step before lastX and
                                    // lastY advance.
                                    for (int j = 0; GameCanvas.instance.game.actorLayer != null && j < GameCanvas.instance.game.actorLayer.widgets.length; j++) {
                                        EnemyActor enemy;
                                        if (GameCanvas.instance.game.actorLayer.widgets[j].type == 1) {
                                            enemy = (EnemyActor)GameCanvas.instance.game.actorLayer.widgets[j];
                                            if (!enemy.isSummoning) {
                                                short[] actorBox = EnemyActor.boundingBox(enemy.getFrameData());
                                                short[] platformBox = anim.getBounds();
                                                if (actorBox != null && Tools.rectsOverlap(platformBox[0], platformBox[1], platformBox[2], platformBox[3], actorBox[0], actorBox[1] + actorBox[3] + 1, actorBox[2], 3)) {
                                                    if (anim.points[anim.pointIndex] - anim.lastX != 0) {
                                                        enemy.moveBy(anim.points[anim.pointIndex] - anim.lastX, 0, true);
                                                    }
                                                    if (anim.points[anim.pointIndex + 1] - anim.lastY != 0) {
                                                        enemy.moveBy(0, anim.points[anim.pointIndex + 1] - anim.lastY, true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    for (int j = 0; GameCanvas.instance.game.backLayer != null && GameCanvas.instance.game.backLayer.widgets != null && j < GameCanvas.instance.game.backLayer.widgets.length; j++) {
                                        if (GameCanvas.instance.game.backLayer.widgets[j].type == 2) {
                                            DrawableSprite dwgt = (DrawableSprite)GameCanvas.instance.game.backLayer.widgets[j];
                                            short[] itemBox = dwgt.sprite.clip.getBoxes(dwgt.sprite.sequence, dwgt.sprite.frame, dwgt.sprite.x, dwgt.sprite.y, 1);
                                            short[] platformBox = anim.getBounds();
                                            if (itemBox != null && Tools.rectsOverlap(platformBox[0], platformBox[1], platformBox[2], platformBox[3], itemBox[0], itemBox[1] + itemBox[3] + 1, itemBox[2], 3)) {
                                                if (anim.points[anim.pointIndex] - anim.lastX != 0) {
                                                    dwgt.x += anim.points[anim.pointIndex] - anim.lastX;
                                                }
                                                if (anim.points[anim.pointIndex + 1] - anim.lastY != 0) {
                                                    dwgt.y += anim.points[anim.pointIndex + 1] - anim.lastY;
                                                }
                                            }
                                        }
                                    }
                                }
                                anim.lastX = anim.points[anim.pointIndex];
                                anim.lastY = anim.points[anim.pointIndex + 1];
                                // Kind 0 walks forward two entries per frame. At the end, a closed
                                // path (first point equals last) wraps to 0 and an open one turns
                                // back. Kind -1 walks back and turns forward at index 0 or 1.
                                // Points (0,0), (1,0), (2,0) give indices 0, 2, 4, 4, 2, 0, 0, 2
                                // …, holding each end for one extra frame.
                                if (anim.kind == 0) {
                                    if (anim.pointIndex < anim.points.length - 2) {
                                        anim.pointIndex += 2;
                                    } else if (anim.points[0] != anim.points[anim.points.length - 2] || anim.points[1] != anim.points[anim.points.length - 1]) {
                                        anim.kind = -1;
                                    } else {
                                        anim.pointIndex = 0;
                                    }
                                } else if (anim.kind == -1) {
                                    if (anim.pointIndex > 1) {
                                        anim.pointIndex -= 2;
                                    } else {
                                        anim.kind = 0;
                                    }
                                }
                            } else if (anim.animation != null) {
                                // Floors without a path or an image just animate.
                                anim.animation.advance(true);
                            }
                        }
                    } else if (backLayer.widgets[i].type == 2) {
                        // Treasure items fall, land and get picked up here.
                        DrawableSprite dwgt = (DrawableSprite)backLayer.widgets[i];
                        short[] itemBox = dwgt.sprite.clip.getBoxes(dwgt.sprite.sequence, dwgt.sprite.frame, dwgt.x, dwgt.y, 1);
                        if (itemBox != null) {
                            // a falling item lands on the highest surface found below it
                            if (dwgt.fallSpeed >= 0) {
                                // Landing: every surface whose top lies within fallSpeed pixels
                                // below the item's feet is a candidate, and the smallest y wins.
                                // Stair points are the exception: they set groundY directly.
                                int groundY = 32767;
                                // Ground strips, map rectangles and script obstacles are probed as
                                // 5-pixel-tall bands at their top edge.
                                for (int j = 0; LinePathBuilder.pathX != null && j < LinePathBuilder.pathX.length; j += 3) {
                                    if (Tools.rectsOverlap(LinePathBuilder.pathX[j], LinePathBuilder.pathX[j + 1], LinePathBuilder.pathX[j + 2], 5, itemBox[0], itemBox[1] + itemBox[3] + 1, itemBox[2], dwgt.fallSpeed) && LinePathBuilder.pathX[j + 1] < groundY) {
                                        groundY = LinePathBuilder.pathX[j + 1];
                                    }
                                }
                                for (int j = 0; LinePathBuilder.pathY != null && j < LinePathBuilder.pathY.length; j += 4) {
                                    if (Tools.rectsOverlap(LinePathBuilder.pathY[j], LinePathBuilder.pathY[j + 1], LinePathBuilder.pathY[j + 2], 5, itemBox[0], itemBox[1] + itemBox[3] + 1, itemBox[2], dwgt.fallSpeed) && LinePathBuilder.pathY[j + 1] < groundY) {
                                        groundY = LinePathBuilder.pathY[j + 1];
                                    }
                                }
                                for (int j = 0; LinePathBuilder.tempPath != null && j < LinePathBuilder.tempPath.length; j += 4) {
                                    if (Tools.rectsOverlap(LinePathBuilder.tempPath[j], LinePathBuilder.tempPath[j + 1], LinePathBuilder.tempPath[j + 2], 5, itemBox[0], itemBox[1] + itemBox[3] + 1, itemBox[2], dwgt.fallSpeed) && LinePathBuilder.tempPath[j + 1] < groundY) {
                                        groundY = LinePathBuilder.tempPath[j + 1];
                                    }
                                }
                                // Stairs are first tested with their bounding box grown by 5
                                // pixels, then their line points are scanned with a 2-pixel probe
                                // under the item's centre. A stair whose first end is lower scans
                                // from the end of its point list.
                                for (int j = 0; LinePathBuilder.nodes != null && j < LinePathBuilder.nodes.length; j++) {
                                    int x1 = LinePathBuilder.nodes[j].coords[0];
                                    int y1 = LinePathBuilder.nodes[j].coords[1];
                                    int x2 = LinePathBuilder.nodes[j].coords[2];
                                    int y2 = LinePathBuilder.nodes[j].coords[3];
                                    int x = x1 <= x2 ? x1 : x2;
                                    int y = y1 <= y2 ? y1 : y2;
                                    if (Tools.rectsOverlap(x - 5, y - 5, Math.abs(x1 - x2) + 10, Math.abs(y1 - y2) + 10, itemBox[0] + itemBox[2] / 2 - 1, itemBox[1] + itemBox[3] + 1, 2, dwgt.fallSpeed) && LinePathBuilder.nodes[j].extra != null) {
                                        if (LinePathBuilder.nodes[j].coords[1] >= LinePathBuilder.nodes[j].coords[3]) {
                                            for (int k = LinePathBuilder.nodes[j].extra.length - 2; k >= 0; k -= 2) {
                                                if (Tools.rectsOverlap(LinePathBuilder.nodes[j].extra[k], LinePathBuilder.nodes[j].extra[k + 1], 1, 10, itemBox[0] + itemBox[2] / 2 - 1, itemBox[1] + itemBox[3] + 1, 2, dwgt.fallSpeed)) {
                                                    groundY = LinePathBuilder.nodes[j].extra[k + 1];
                                                    break;
                                                }
                                            }
                                        } else {
                                            for (int k = 0; k < LinePathBuilder.nodes[j].extra.length - 1; k += 2) {
                                                if (Tools.rectsOverlap(LinePathBuilder.nodes[j].extra[k], LinePathBuilder.nodes[j].extra[k + 1], 1, 10, itemBox[0] + itemBox[2] / 2 - 1, itemBox[1] + itemBox[3] + 1, 2, dwgt.fallSpeed)) {
                                                    groundY = LinePathBuilder.nodes[j].extra[k + 1];
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                // Moving floors are also landing surfaces, using their current
                                // bounds.
                                if (GameCanvas.instance.game.backLayer != null && GameCanvas.instance.game.backLayer.widgets != null) {
                                    for (int j = 0; j < GameCanvas.instance.game.backLayer.widgets.length; j++) {
                                        if (GameCanvas.instance.game.backLayer.widgets[j].type == 7) {
                                            short[] platformBox = ((AnimSprite)GameCanvas.instance.game.backLayer.widgets[j]).getBounds();
                                            if (platformBox != null && Tools.rectsOverlap(platformBox[0], platformBox[1], platformBox[2], platformBox[3], itemBox[0], itemBox[1] + itemBox[3] + 1, itemBox[2], dwgt.fallSpeed) && platformBox[1] < groundY) {
                                                groundY = platformBox[1];
                                            }
                                        }
                                    }
                                }
                                // A surface found snaps the item onto it. Otherwise the item keeps
                                // falling, with 2 added to its speed each frame: 2, 4, 6 pixels …
                                if (groundY < 32767) {
                                    dwgt.fallSpeed = 0;
                                    dwgt.y = (short)groundY;
                                    dwgt.landed = true;
                                } else {
                                    dwgt.landed = false;
                                }
                            }
                        } else {
                            // An item without a collision box counts as landed.
                            dwgt.landed = true;
                        }
                        if (dwgt.landed) {
                            dwgt.fallSpeed = 0;
                        } else {
                            dwgt.fallSpeed += 2;
                            dwgt.y += dwgt.fallSpeed;
                        }
                        // pick the item up when the hero touches it
                        if (dwgt.visible) {
                            // Pick-up: any of the player's boxes overlapping the item grants it by
                            // type and hides it.
                            short[] myrect = Game.player.getFrameData();
                            for (int j = 0; myrect != null && j < myrect.length; j += 4) {
                                short[] itemRect = dwgt.sprite.clip.getBoxes(dwgt.sprite.sequence, dwgt.sprite.frame, dwgt.x, dwgt.y, 1);
                                if (itemRect != null && Tools.rectsOverlap(myrect[j], myrect[j + 1], myrect[j + 2], myrect[j + 3], itemRect[0], itemRect[1], itemRect[2], itemRect[3])) {
                                    String message = null;
                                    EquipInstance equip;
                                    HeroLevel spirit;
                                    if (dwgt.itemType == 1) {
                                        equip = new EquipInstance();
                                        equip.id = dwgt.itemId;
                                        Game.addEquip(equip);
                                        message = "获得" + EquipTable.names[dwgt.itemId - 1];
                                    } else if (dwgt.itemType == 2) {
                                        Game.addItem(dwgt.itemId);
                                        message = "获得" + ItemTable.labels[dwgt.itemId - 1];
                                    } else if (dwgt.itemType == 3) {
                                        spirit = new HeroLevel();
                                        spirit.heroId = dwgt.itemId;
                                        Game.addHero(spirit);
                                        message = "获得" + SpiritData.names[dwgt.itemId - 1];
                                    } else if (dwgt.itemType == 4) {
                                        Game.money += dwgt.amount;
                                        message = "获得金钱" + dwgt.amount;
                                    } else if (dwgt.itemType == 5) {
                                        message = "获得蓝心" + dwgt.amount;
                                        Game.player.addMp(dwgt.amount);
                                    }
                                    // Only placed treasures, not drops, with a positive id are
                                    // remembered as taken.
                                    if (!dwgt.dropped && dwgt.requiredId > 0) {
                                        Game.treasureTaken = Tools.appendShort(Game.treasureTaken, dwgt.requiredId);
                                    }
                                    // The item is removed from the tracked list so it does not
                                    // reappear.
                                    for (int k = 0; Game.treasureList != null && k < Game.treasureList.length; k++) {
                                        if (Game.treasureList[k] == dwgt) {
                                            Game.treasureList = Tools.removeAt(Game.treasureList, k);
                                        }
                                    }
                                    if (message != null) {
                                        GameCanvas.instance.showAlert(message, false);
                                    }
                                    dwgt.visible = false;
                                    dwgt.active = true;
                                    break;
                                }
                            }
                        }
                        // Landed items animate every second frame.
                        if (dwgt.landed && GameCanvas.instance.frameCounter % 2 == 0) {
                            dwgt.sprite.advance(true);
                        }
                    } else if (backLayer.widgets[i].type == 6) {
                        ((HitEffect)backLayer.widgets[i]).checkHit();
                        // Candles: state 0 loops sequence 0. State 1 plays sequence 1 once at a
                        // third of the frame rate and stops when the frame reaches
                        // getFrameDelay(1) - 1.
                        HitEffect hitEffect = (HitEffect)backLayer.widgets[i];
                        if (hitEffect.finished == 0) {
                            hitEffect.stage.setSequence(0);
                            hitEffect.stage.setPosition(hitEffect.x, hitEffect.y);
                            hitEffect.stage.advance(true);
                        } else if (hitEffect.finished == 1) {
                            hitEffect.stage.setSequence(1);
                            if (hitEffect.stage.frame < hitEffect.stage.getFrameDelay(hitEffect.stage.sequence) - 1) {
                                hitEffect.stage.setPosition(hitEffect.x, hitEffect.y);
                                if (GameCanvas.instance.frameCounter % 3 == 0) {
                                    hitEffect.stage.advance(false);
                                }
                            }
                        }
                    } else if (backLayer.widgets[i].type == 4) {
                        ((Lever)backLayer.widgets[i]).update();
                    } else if (backLayer.widgets[i].type == 5) {
                        ((HitSprite)backLayer.widgets[i]).checkHit();
                        // Doors: state 0 loops sequence 0, state 1 plays sequence 1 every 20
                        // frames and state 2 plays sequence 2 every 3 frames, each stopping at the
                        // same limit as candles.
                        HitSprite hitSprite = (HitSprite)backLayer.widgets[i];
                        if (hitSprite.state == 0) {
                            hitSprite.sprite.setSequence(0);
                            hitSprite.sprite.advance(true);
                        } else if (hitSprite.state == 1) {
                            hitSprite.sprite.setSequence(1);
                            if (hitSprite.sprite.frame < hitSprite.sprite.getFrameDelay(hitSprite.sprite.sequence) - 1 && GameCanvas.instance.frameCounter % 20 == 0) {
                                hitSprite.sprite.advance(false);
                            }
                        } else if (hitSprite.state == 2) {
                            hitSprite.sprite.setSequence(2);
                            if (hitSprite.sprite.frame < hitSprite.sprite.getFrameDelay(hitSprite.sprite.sequence) - 1 && GameCanvas.instance.frameCounter % 3 == 0) {
                                hitSprite.sprite.advance(false);
                            }
                        }
                    } else if (backLayer.widgets[i].type == 11) {
                        ((ActionSprite)backLayer.widgets[i]).checkHit();
                    }
                }
                // Every type-1 actor updates behaviour, summon, ground, physics, hits and
                // animation in that order. Type-8 projectiles update, move, hit the player and
                // land.
                for (int i = 0; i < actorLayer.widgets.length; i++) {
                    if (actorLayer.widgets[i].type == 1) {
                        ((EnemyActor)actorLayer.widgets[i]).updateBehavior();
                        ((EnemyActor)actorLayer.widgets[i]).updateSummon();
                        ((EnemyActor)actorLayer.widgets[i]).resolveGroundCollision();
                        ((EnemyActor)actorLayer.widgets[i]).updatePhysics();
                        ((EnemyActor)actorLayer.widgets[i]).checkHitCollisions();
                        ((EnemyActor)actorLayer.widgets[i]).updateAnimation();
                    } else if (actorLayer.widgets[i].type == 8) {
                        ((Enemy)actorLayer.widgets[i]).update();
                        ((Enemy)actorLayer.widgets[i]).applyMovement();
                        ((Enemy)actorLayer.widgets[i]).checkPlayerHit();
                        ((Enemy)actorLayer.widgets[i]).checkPlatformLanding();
                    }
                }
                // while the drain is active, one point of mana is spent per interval
                if (Game.player.inTransform) {
                    // Transform drain: 1 MP per 1000 + 100 × level − 1 ms of party slot 3, so 1199
                    // ms at level 2. At 0 MP the transform ends.
                    if (now() - lastTickTime > 1000 + (100 * Game.party[3].level - 1)) {
                        if (Game.player.stats[5] > 0) {
                            Game.player.addMp(-1);
                            lastTickTime = now();
                        } else {
                            Game.player.revertTransform();
                        }
                    }
                    // Every 4000 ms with MP left, the slot-3 spirit gains 1 experience.
                    if (now() - holdTimer > 4000L && Game.player.stats[5] > 0) {
                        if (Game.party[3] != null) {
                            Game.party[3].addExp(1);
                        }
                        holdTimer = now();
                    }
                }
                // Flagged widgets are removed before triggers and scripts run, so those see only
                // this frame's live objects.
                actorLayer.removeFlagged();
                if (backLayer != null) {
                    backLayer.removeFlagged();
                }
                // Triggers run before the script, so an event entered this frame takes its first
                // step at once.
                updateTriggers();
                runEvents();
            }
        }

        if (GameCanvas.instance.game == null) {
            return;
        }
        if (mode == 1) {
            if (firstEntry) {
                g.setColor(0x000000);
                g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                if (loadingLines != null) {
                    int totalHeight = loadingLines.length * Tools.fontHeight;
                    int startY = GameCanvas.instance.getHeight() / 2 - totalHeight / 2;
                    g.setColor(0x5DFFF0);
                    for (int i = 0; i < loadingLines.length; i++) {
                        g.drawString(loadingLines[i], 10, startY + i * Tools.fontHeight, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // The shown value never lags the target. With no new milestone it creeps up by 1 every
            // two frames, up to 100.
            if (loadShown < loadTarget) {
                loadShown = loadTarget;
            } else if (GameCanvas.instance.frameCounter % 2 == 0 && loadShown < 100) {
                ++loadShown;
            }

            if (loadTarget == 100) {
                loadShown = 100;
            }

            // The bar spans width − 40, centred. On 240 pixels it runs from 20 to 220, and the red
            // part ends at 20 + 200 × loadShown / 100.
            short barWidth = (short)(GameCanvas.instance.getWidth() - 40);
            g.setColor(0xFFFF00);
            g.drawLine((GameCanvas.instance.getWidth() - barWidth) / 2, GameCanvas.instance.getHeight() - 20,
                       (GameCanvas.instance.getWidth() + barWidth) / 2, GameCanvas.instance.getHeight() - 20);
            g.setColor(0xFF0000);
            g.drawLine((GameCanvas.instance.getWidth() - barWidth) / 2, GameCanvas.instance.getHeight() - 20,
                       (GameCanvas.instance.getWidth() - barWidth) / 2 + barWidth * loadShown / 100,
                       GameCanvas.instance.getHeight() - 20);
            return;
        }
        if (mode == 2) {
            // these models draw only every other frame
            if (Main.model != null && (Main.model.equals("L6") || Main.model.equals("L7") || Main.model.equals("X800")) && GameCanvas.instance.frameCounter % 2 == 0) {
                // The world update above has already run this frame; only the drawing is skipped
                // on even frames for the models named in the condition.
                return;
            }

            g.setColor(0x000000);
            g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
            g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());

            if (subState == 0 || subState == 1 || subState == 2 || subState == 3) {
                g.setColor(0x000000);
                g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                g.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                // Small maps are drawn through a clip and a translation so they sit centred. Both
                // are undone after the player's effects.
                if (viewX != 0) {
                    g.clipRect(viewX, 0, mapWidth, GameCanvas.instance.getHeight());
                    g.translate(viewX, 0);
                }
                if (viewY != 0) {
                    g.clipRect(0, viewY, GameCanvas.instance.getWidth(), mapHeight);
                    g.translate(0, viewY);
                }

                // Without the cache, map effects and base tiles are painted every frame. With it,
                // the cache draws its prepared buffer at the camera.
                if (!Main.useBackLayerCache) {
                    paintScene(g);
                    if (baseLayer != null) {
                        baseLayer.paint(g, 0, shakeY);
                    }
                } else {
                    if (backCache != null) {
                        backCache.cameraX = cameraX;
                        backCache.cameraY = cameraY;
                    }
                    if (backCache != null) {
                        backCache.drawBuffer(g, 0, shakeY);
                    }
                }

                // Layer order, back to front: background, back layer, actors, front layer, drift
                // lines.
                if (backLayer != null) {
                    backLayer.paint(g, 0, shakeY);
                }
                if (actorLayer != null) {
                    actorLayer.paint(g, 0, shakeY);
                }
                if (frontLayer != null) {
                    frontLayer.paint(g, 0, shakeY);
                }
                if (effectPanel != null) {
                    effectPanel.draw(g);
                }

                // The player's effects are painted in world coordinates by undoing the camera and
                // shake, and the translation is then restored.
                g.translate(-cameraX, -(cameraY + shakeY));
                Game.player.paintEffects(g);
                g.translate(cameraX, cameraY + shakeY);
                if (viewX != 0) {
                    g.translate(-viewX, 0);
                }
                if (viewY != 0) {
                    g.translate(0, -viewY);
                }
                g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                // Boss bar: (width − 40) × hp / max pixels of red over a white line.
                if (inFight && bossBarLevel > 0 && bossMonster != null) {
                    g.setColor(0xFFFFFF);
                    g.drawLine(20, GameCanvas.instance.getHeight() - 10, GameCanvas.instance.getWidth() - 20, GameCanvas.instance.getHeight() - 10);
                    g.setColor(0xFF0000);
                    g.drawLine(20, GameCanvas.instance.getHeight() - 10, 20 + (GameCanvas.instance.getWidth() - 40) * bossMonster.stats[3] / bossMonster.stats[4], GameCanvas.instance.getHeight() - 10);
                }

                // HP/MP bar at top-left
                Image bloodbarImg = ResourceCache.loadImage("/sys/bloodbar.ps", 2);
                if (Game.player != null) {
                    g.drawImage(bloodbarImg, 5, 5, Graphics.TOP | Graphics.LEFT);
                    // The HP and MP bars are 75 pixels at full. 50 of 100 HP gives 75 × 50 / 100 −
                    // 1 = 36 pixels from x 28.
                    short hpWidth = (short)(75 * Game.player.stats[3] / Game.player.stats[4] - 1);
                    if (Game.player.stats[3] > 0) {
                        g.setColor(14822429);
                        g.drawLine(28, 23, hpWidth + 28, 23);
                        g.setColor(11281690);
                        g.drawLine(28, 24, hpWidth + 28, 24);
                        g.setColor(6689818);
                        g.drawLine(28, 25, hpWidth + 28, 25);
                    }
                    short mpWidth = (short)(75 * Game.player.stats[5] / Game.player.stats[6] - 1);
                    if (Game.player.stats[5] > 0) {
                        g.setColor(7509989);
                        g.drawLine(28, 31, mpWidth + 28, 31);
                        g.setColor(3824813);
                        g.drawLine(28, 32, mpWidth + 28, 32);
                        g.setColor(1582450);
                        g.drawLine(28, 33, mpWidth + 28, 33);
                    }
                    // Digit images are loaded on first use; that frame draws no number, and the
                    // next one does.
                    if (GameCanvas.instance.redNumberImage == null) {
                        GameCanvas.instance.redNumberImage = ResourceCache.loadImage("/sys/red_number.ps", 2);
                    } else {
                        Tools.drawNumber(g, Game.player.stats[3], 26, 19, GameCanvas.instance.redNumberImage, 5, 7, Graphics.TOP | Graphics.RIGHT);
                    }
                    if (GameCanvas.instance.blueNumberImage == null) {
                        GameCanvas.instance.blueNumberImage = ResourceCache.loadImage("/sys/blue_number.ps", 2);
                    } else {
                        Tools.drawNumber(g, Game.player.stats[5], 26, 31, GameCanvas.instance.blueNumberImage, 5, 7, Graphics.TOP | Graphics.RIGHT);
                    }
                }
            }

            // An open dialogue is drawn over the map, and painting ends there.
            if (subState == 1) {
                if (choiceDialog != null && choiceDialog.visible) {
                    g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                    choiceDialog.paint(g);
                    return;
                }
            } else {
                if (subState == 3) {
                    // world map: visited areas, the blinking current area and scroll arrows
                    g.setColor(659744);
                    // World map: each visited map's rectangle, plus a 2-pixel border and limited
                    // to the band, reveals that part of the image.
                    g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                    g.fillRect(0, boxTop, GameCanvas.instance.getWidth(), boxHeight);
                    g.setColor(6194324);
                    g.drawLine(0, boxTop, GameCanvas.instance.getWidth(), boxTop);
                    g.drawLine(0, boxBottom, GameCanvas.instance.getWidth(), boxBottom);
                    g.translate(-mapScrollX, -mapScrollY);
                    for (int i = 0; Game.stageIds != null && i < Game.stageIds.length; i++) {
                        if (Game.stageIds[i] <= levelTable.length && levelTable[Game.stageIds[i] - 1] != null) {
                            g.setClip(levelTable[Game.stageIds[i] - 1][0] - 2, levelTable[Game.stageIds[i] - 1][1] - 2,
                                      levelTable[Game.stageIds[i] - 1][2] + 4, levelTable[Game.stageIds[i] - 1][3] + 4);
                            g.clipRect(mapScrollX, boxTop + mapScrollY, GameCanvas.instance.getWidth(), boxHeight);
                            g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                    // The current map blinks through three colours, changing every two frames.
                    if (Game.currentMapIndex <= levelTable.length && levelTable[Game.currentMapIndex - 1] != null) {
                        g.setClip(mapScrollX, boxTop + mapScrollY, GameCanvas.instance.getWidth(), boxHeight);
                        if (GameCanvas.instance.frameCounter / 2 % 3 == 0) {
                            g.setColor(6127803);
                            g.fillRect(levelTable[Game.currentMapIndex - 1][0], levelTable[Game.currentMapIndex - 1][1],
                                       levelTable[Game.currentMapIndex - 1][2], levelTable[Game.currentMapIndex - 1][3]);
                        }
                        if (GameCanvas.instance.frameCounter / 2 % 3 == 1) {
                            g.setColor(10597848);
                            g.fillRect(levelTable[Game.currentMapIndex - 1][0], levelTable[Game.currentMapIndex - 1][1],
                                       levelTable[Game.currentMapIndex - 1][2], levelTable[Game.currentMapIndex - 1][3]);
                        }
                        if (GameCanvas.instance.frameCounter / 2 % 3 == 2) {
                            g.setColor(16777215);
                            g.fillRect(levelTable[Game.currentMapIndex - 1][0], levelTable[Game.currentMapIndex - 1][1],
                                       levelTable[Game.currentMapIndex - 1][2], levelTable[Game.currentMapIndex - 1][3]);
                        }
                    }
                    g.translate(mapScrollX, mapScrollY);
                    g.setClip(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
                    Image arrowImage = ResourceCache.loadImage("/sys/maparrow.ps", 0);
                    // Arrows point where the visited area continues past the band and bob by 0 to
                    // 3 pixels. Transforms 2, 4 and 6 are Sprite TRANS_MIRROR, TRANS_MIRROR_ROT270
                    // and TRANS_ROT270 of the arrow drawn untransformed at the right edge.
                    if (GameCanvas.instance.getWidth() < mapMaxX - mapScrollX) {
                        g.drawImage(arrowImage, GameCanvas.instance.getWidth() - 5 + GameCanvas.instance.frameCounter / 2 % 4, GameCanvas.instance.getHeight() / 2, Graphics.VCENTER | Graphics.RIGHT);
                    }
                    if (0 > mapMinX - mapScrollX) {
                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 2, 5 - GameCanvas.instance.frameCounter / 2 % 4,
                                     GameCanvas.instance.getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
                    }
                    if (boxTop + boxHeight < mapMaxY - mapScrollY) {
                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 4, GameCanvas.instance.getWidth() / 2,
                                     boxBottom - 5 + GameCanvas.instance.frameCounter / 2 % 4, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    if (boxTop > mapMinY - mapScrollY) {
                        g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 6, GameCanvas.instance.getWidth() / 2,
                                     boxTop + 5 - GameCanvas.instance.frameCounter / 2 % 4, Graphics.TOP | Graphics.HCENTER);
                    }
                    return;
                }
                // The menu, service and help panels each take over painting while their subState
                // is active.
                if (subState == 4) {
                    if (loadingBar != null) {
                        loadingBar.paint(g);
                        return;
                    }
                } else if (subState == 5) {
                    if (dialogPanel != null) {
                        dialogPanel.paint(g);
                        return;
                    }
                } else if (subState == 6 && helpPanel != null) {
                    helpPanel.paint(g);
                }
            }
        }
    }
}
