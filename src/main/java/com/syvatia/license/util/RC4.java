/*
 * Encrypts and decrypts strings or byte arrays with the RC4 stream cipher, using the fixed key
 * field. Each public call first runs prepare_key to rebuild sBox from that key, then rc4 XORs the
 * data with the keystream. Because both methods reset x and y and the schedule is rebuilt on every
 * call, encrypting and then decrypting the same bytes uses the same keystream. Encrypted output
 * carries five fixed header bytes that rc4dec strips. sBox, x and y are instance state shared by
 * all calls, so calls on one instance must not overlap.
 */
package com.syvatia.license.util;

public class RC4          
{                         
   /*                     
    * sBox stands for the state array, x and y stand for two  
    * subscript pointers of the state array. key stands for      
    * the private key                              
    */                         
   private  final int[] sBox = new int[256];
   /**
    * Index pointers into sBox, reset to 0 by both prepare_key and rc4.
    */
   private  int x, y;          
   private final String key = "RC4_KEY_PLACEHOLDER";                
                           
   /**                      
    * rc4                   
    * This is the most             
    * important part of the RC4 algorithm                               
    *                       
    */                      
                         
  
   
   private void rc4 (
     byte[] in,
     int inLen,
     byte[] out)        
   {                         
   int xorIndex;              
   int temp;                  
   y = 0;
   x = 0;
   // Each input byte advances the state by one step, so the output is exactly inLen bytes long.
   for (int i = 0; i < inLen; ++i) {
     x = (x + 1) & 0xff;
     y = (sBox[x] + y) & 0xff;
     temp = sBox[x];
     sBox[x] = sBox[y];
     sBox[y] = temp;
     // The keystream byte is looked up at the masked sum of the two swapped entries, e.g. 200 +
     // 100 = 300, and 300 & 0xff = 44.
     xorIndex = (sBox[x] + sBox[y]) & 0xff;
     out[i] = (byte)(in[i]^sBox[xorIndex]);

   }
                         
   return;                    
   }                       
                          
   /**                      
    * prepare_key
    * According to the algrithm    
    * of KSA, initialize the S[256] state array               
    * and the RC4 algrithm can change the sequence                            
    *                       
    */                      
                    
   private int prepare_key (
     String key_data)              
   {                         
   // getBytes uses the platform default charset, so a non-ASCII key can yield different key bytes
   // on different platforms.
   byte[] userKey = key_data.getBytes();   
   if (userKey == null)             
      return 1;
   
   /*
    * length of the key
    */
   int len = userKey.length;
   if (len == 0)              
      return 1;
   
   int t;
   int u;                
   y = 0;
   x = 0;
   for (int i = 0; i < 256; ++i)
     sBox[i] = i;
     
   int i1 = 0;
   int i2 = 0;
   
   for (int i = 0; i < 256; ++i) {
     // Addition binds tighter than &, so the whole sum (key byte + sBox[i] + i2) is masked to
     // 0..255.
     i2 = (userKey[i1] & 0xff)+ sBox[i] + i2 & 0xff;
     t = sBox[i];
     sBox[i] = sBox[i2]; 
     sBox[i2] = t;
     // Key bytes are reused cyclically; a 3-byte key supplies the bytes at positions 0,1,2,0,1,…
     i1 = (i1 + 1) % len;
   }

   return 0;
   
   }        
   
   /**
    * RC4 enctryption && decryption module 
    * 
    */
   public byte[] rc4enc(String userpwd) {
     byte[] plaintext = userpwd.getBytes();
     // The output is five bytes longer than the input, because the header takes indices 0-4 and
     // the ciphertext starts at index 5.
     byte[] cipher = new byte[plaintext.length+5];
     cipher[0] = 0x7b;
     cipher[1] = 0x52;
     cipher[2] = 0x43;
     cipher[3] = 0x34;
     cipher[4] = 0x7d;
     
     if (plaintext == null)
        return null;
     if (plaintext.length == 0)
        return null;
     
     // The schedule must be rebuilt before every rc4 pass, because rc4 permutes sBox in place.
     if (prepare_key(key) == 0) {
        byte[] result = new byte[plaintext.length];
        this.rc4(plaintext, plaintext.length, result);
        for (int i = 0 ; i < result.length; ++i)  cipher[i+5] = result[i];
        return cipher;
     }
     return null;
   }
   
   public byte[] rc4enc(byte[] plaintext) {
     
     byte[] cipher = new byte[plaintext.length+5];
     cipher[0] = 0x7b;
     cipher[1] = 0x52;
     cipher[2] = 0x43;
     cipher[3] = 0x34;
     cipher[4] = 0x7d;
     
     if (plaintext == null)
        return null;
     if (plaintext.length == 0)
        return null;
     
     if (prepare_key(key) == 0) {
        byte[] result = new byte[plaintext.length];
        this.rc4(plaintext, plaintext.length, result);
        for (int i = 0 ; i < result.length; ++i)  cipher[i+5] = result[i];
        return cipher;
     }
     return null;
   }
   
   public String rc4dec(byte[] crypto) {
     // The first five header bytes are dropped unchecked; input shorter than five bytes gives a
     // negative array size and throws NegativeArraySizeException.
     byte[] cryppwd = new byte[crypto.length-5];
     for (int i = 0; i < crypto.length-5; i++) {
       cryppwd[i] = crypto[i+5];
     }
     
     StringBuffer decrypto = new StringBuffer();
     
     if (cryppwd == null)
        return null;
     if (cryppwd.length == 0)
        return null;
     
     if (prepare_key(key) == 0) {
        byte[] result = new byte[cryppwd.length];
        this.rc4(cryppwd, cryppwd.length, result);
        for (int i = 0; i < result.length; i++) {
          decrypto.append((char)result[i]);
        }
        return decrypto.toString();
     }
     return null;
   }
   
   /**
    * Test
    * Encrypts a sample password and decrypts it again.
    */
   public static void main(String[] args) {
     
     String password = "12345678";
     RC4 rc4 = new RC4();
     byte cipher[] = rc4.rc4enc(password);
     
     System.out.println("The RC4 encrytion function Test");
    System.out.println("The original user password to encrypt: " + password);
     System.out.println("The cryptograph of user password is : " + cipher.toString());
     
     String decrypt = rc4.rc4dec(cipher);
     System.out.println("The decryptograph of user password is : " + decrypt);
   }
}
