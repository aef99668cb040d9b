/*
 * Does arithmetic on 13-bit polynomials with one-bit coefficients: products are formed without
 * carries and folded back below bit 13 by reduce. multiply shifts and XORs term by term, while
 * multiplyNarrow and multiplyWide form several masked products at once and fold upper bits before
 * reducing their low 26 bits. inverse runs power, which chains these products with sboxPass, a
 * doubled Substitution step.
 */
package app.cipher;

import galois.Substitution;

final class FieldCipher extends Cipher {
    private short sboxPass(short value) {
        return reduce(Substitution.apply(reduce(Substitution.apply(value))));
    }

    private short multiplyWide(short a, short b) {
        long x = a;
        long y = b;
        long t = x ^ x << 21;
        long p = (y << 15) * (t & 0x200000020L)
                ^ ((y << 18) * (0x40L & x)
                ^ (t & 0x10000001L) * y
                ^ (t & 0x20000002L) * (y << 3)
                ^ (t & 0x40000004L) * (y << 6)
                ^ (t & 0x80000008L) * (y << 9)
                ^ (t & 0x100000010L) * (y << 12));
        p ^= (p & 0x1ffff80000000000L) >>> 26 ^ (p & 0x1ffff80000000000L) >>> 18 ^ (p & 0x1ffff80000000000L) >>> 20 ^ (p & 0x1ffff80000000000L) >>> 24;
        p ^= (p & 0x7fffc000000L) >>> 26 ^ (p & 0x7fffc000000L) >>> 18 ^ (p & 0x7fffc000000L) >>> 20 ^ (p & 0x7fffc000000L) >>> 24;
        return reduce((int)p & 0x3ffffff);
    }

    private short multiplyNarrow(short a, short b) {
        long x = a;
        long y = b;
        long t = x ^ x << 7;
        long p = (y << 5) * (t & 0x80020L)
                ^ ((y << 6) * (0x40L & x)
                ^ (t & 0x4001L) * y
                ^ (t & 0x8002L) * (y << 1)
                ^ (t & 0x10004L) * (y << 2)
                ^ (t & 0x20008L) * (y << 3)
                ^ (t & 0x40010L) * (y << 4));
        p ^= (p & 0x1ffc000000L) >>> 26 ^ (p & 0x1ffc000000L) >>> 18 ^ (p & 0x1ffc000000L) >>> 20 ^ (p & 0x1ffc000000L) >>> 24;
        return reduce((int)p & 0x3ffffff);
    }

    @Override
    protected short inverse(short x) {
        return power(x, (short)1);
    }

    // Carry-less multiplication of the 13-bit operands, then reduction.
    @Override
    protected short multiply(short x, short y) {
        // y & 0x1 << shift parses as y & (1 << shift), so each step adds x times one set bit of y;
        // for x = 3 and y = 3 the steps give 3, then 3 ^ 6 = 5, that is x^2 + 1.
        int product = x * (y & 0x1);
        for(int shift = 1; shift < 13; shift++) {
            int subtraction = x;
            subtraction *= y & 0x1 << shift;
            product ^= subtraction;
        }
        return reduce(product);
    }

    protected short power(short base, short exponent) {
        short wide = multiplyNarrow(base, base);
        short power = multiplyWide(wide, wide);
        short result = multiplyWide(sboxPass(power), power);
        result = multiplyWide(sboxPass(result), power);
        // The exponent argument is used here as a multiplicand, not as a power; inverse passes 1.
        result = multiplyNarrow(result, exponent);
        return result;
    }

    // Reduces a polynomial modulo x^13 + x^4 + x^3 + x + 1.
    protected short reduce(int value) {
        // x^13 equals x^4 + x^3 + x + 1 modulo the polynomial, so the bits above 12 are folded in
        // shifted by 4, 3 and 1, plus once unshifted; a second fold handles the bits this pushes
        // past 12. For 8192 the result is 1 ^ 26 = 27.
        int upperBits = value >>> 13;
        int remainder = (upperBits << 4) ^ (upperBits << 3) ^ (upperBits << 1);
        int carryBits = remainder >>> 13;
        short altRemainder = (short)((carryBits << 4) ^ (carryBits << 3) ^ (carryBits << 1));
        return (short)(upperBits ^ (value & 0x1FFF) ^ carryBits ^ (remainder & 0x1FFF) ^ altRemainder);
    }
}
